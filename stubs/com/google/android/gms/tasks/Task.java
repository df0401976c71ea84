// Stand-in for Google Play services com.google.android.gms.tasks.Task: here always an already finished task.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /** The result; a failed task throws its exception if it is an X, else wrapped in a RuntimeException. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
