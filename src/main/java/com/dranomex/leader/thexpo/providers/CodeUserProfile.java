package com.dranomex.leader.thexpo.providers;

/**
 * The profile of another user, such as the manager of a meet, as code_user_profiles stores it.
 * CodeUserProfileProvider writes those rows; nothing reads them into this class yet.
 */
public class CodeUserProfile {
}
