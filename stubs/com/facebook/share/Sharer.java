// Stand-in for com.facebook.share.Sharer (Facebook Android SDK): only the share result with its post id.
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
