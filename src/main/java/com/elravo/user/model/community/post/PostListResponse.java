package com.elravo.user.model.community.post;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import java.util.ArrayList;

public class PostListResponse {
    @a_2
    @c_2("postscount")
    public int postCount;
    @a_2
    @c_2("posts")
    public ArrayList<Post> posts;

    /**
     * Returns the stored count as given, not posts.size().
     */
    public int getPostCount() {
        return this.postCount;
    }

    public ArrayList<Post> getPosts() {
        return this.posts;
    }
}
