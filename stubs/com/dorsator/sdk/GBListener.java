/*
 * Stand-in for the GameBegin SDK's listener: the game overrides the answers it wants.
 */
package com.dorsator.sdk;

public class GBListener {

    public void afterLogout() {
    }

    public void afterLogin(int uid, String username, String token) {
    }

    public void afterCheckUpload(boolean needUpload) {
    }
}
