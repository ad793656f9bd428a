/*
 * Each load call starts its own AsyncTask: the profile is fetched in the background and reduced to
 * a Result, which onPostExecute passes to the callback. The callback is called without a null
 * check, so it must be given.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.AsyncTask;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.user.UserInfo;

/**
 * Loads whether the signed-in user follows the user, and is followed back, from the user's
 * profile (UserProfileLoader), and hands the Result to the callback on the main thread.
 */
public class PersonalInfoLoader {

    public interface Callback {
        void onResult(Result result);
    }

    public static class Result {
        public static final int SUCCESS = 1;
        /**
         * FAILED always carries false for both flags, so only status tells a failure from a user
         * who neither follows nor is followed.
         */
        public static final int FAILED = 0;

        private final int status;
        private final boolean following;
        private final boolean followed;

        Result(int status, boolean following, boolean followed) {
            this.status = status;
            this.following = following;
            this.followed = followed;
        }

        public int getStatus() {
            return status;
        }

        public boolean isFollowing() {
            return following;
        }

        public boolean isFollowed() {
            return followed;
        }
    }

    public void load(UserInfo user, final Callback callback) {
        new AsyncTask<UserInfo, Void, Result>() {
            @Override
            protected Result doInBackground(UserInfo... users) {
                UserProfile profile = UserProfileLoader.fetch(users[0]);
                // A null profile becomes FAILED with both flags false; otherwise follow 1 sets
                // following and interest 1 sets followed, and any other value counts as false.
                return profile == null ? new Result(Result.FAILED, false, false)
                        : new Result(Result.SUCCESS, profile.getFollow() == 1, profile.getInterest() == 1);
            }

            @Override
            protected void onPostExecute(Result result) {
                callback.onResult(result);
            }
        }.execute(user);
    }
}
