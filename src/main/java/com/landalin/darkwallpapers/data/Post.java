package com.landalin.darkwallpapers.data;

/**
 * One wallpaper record under the database's "posts" node.
 */
public class Post {

    public String id;
    public int position;
    public String name;
    public String category;
    public int likes;
    public boolean i_Liked;

    /**
     * Needed by DataSnapshot.getValue(Post.class).
     */
    public Post() {
    }
}
