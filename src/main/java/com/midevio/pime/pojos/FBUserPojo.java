/*
 * Holds a user's profile as six values, set once through the constructor and read through getters:
 * id, email, name, gender and birthday as plain strings, and the picture as a Uri. Nothing is
 * checked or parsed, so a birthday keeps whatever text format it arrived in.
 */
package com.midevio.pime.pojos;

import android.net.Uri;

public class FBUserPojo {
    private String id;
    private String email;
    private String name;
    private String gender;
    private String birthday;
    private Uri picture;

    public FBUserPojo(String id, String email, String name, String gender, String birthday, Uri picture) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public Uri getPicture() {
        return picture;
    }
}
