/*
 * Gson target for a page of posts, with the total under "postscount" and the Post list under
 * "posts", both returned as parsed by the two getters.
 */
package com.elravo.user.model.community.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostListResponse {
    @Expose
    @SerializedName("postscount")
    public int postCount;
    @Expose
    @SerializedName("posts")
    public ArrayList<Post> posts;

    public int getPostCount() {
        return this.postCount;
    }

    public ArrayList<Post> getPosts() {
        return this.posts;
    }
}
