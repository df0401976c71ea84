// Stand-in for Google Play services com.google.android.gms.tasks.Task: here always an already finished task.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** The result; a failed task throws its exception wrapped in a RuntimeException. */
    public abstract TResult getResult();

    /** The result; a failed task throws its exception if it is an X, else wrapped in a RuntimeException. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
