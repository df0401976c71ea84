// Stand-in for Agora RTC io.agora.rtc.models.UserInfo: a user's info (the app reads none of it).
package io.agora.rtc.models;

public class UserInfo {
}
