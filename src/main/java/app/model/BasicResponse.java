package app.model;

/**
 * A reply whose body no caller reads.
 */
public class BasicResponse {
}
