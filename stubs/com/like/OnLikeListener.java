// Stand-in for com.like.OnLikeListener of the LikeButton library (com.github.jd-alexander:LikeButton is not served):
// told when the user turns a LikeButton on or off.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
