package app.model;

/** The profile update's answer has the registration's fields: status, message and the user's data. */
public class UpdateProfileResponse extends RegisterResponse {
}
