// Stand-in for the vivo ad SDK, which no registry serves: not the real SDK.
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String title;
    final String desc;

    private SplashAdParams(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public static class Builder {
        private String title;
        private String desc;

        /** The inventory answers at once, so there is nothing to time out. */
        public void setFetchTimeout(int fetchTimeout) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public SplashAdParams build() {
            return new SplashAdParams(title, desc);
        }
    }
}
