/*
 * Flattens a candidate's account reply into string fields. Each field is read once in the
 * constructor under the key of the same name and exposed by a getter. LegacyActivity builds it
 * from the login reply and Host from a candidateMyAccount reply. Both pass the whole reply rather
 * than the inner object, and both then hand the result to AppDefaults.saveUserData. A key renamed
 * on the server simply reads as "" here.
 */
package com.midevio.pime.pojos;

import org.json.JSONObject;

/**
 * The candidate's account, read from the "candidateDetail" object of a candidateMyAccount or
 * candidateLogin answer. A missing key reads as "", a JSON null as "null".
 */
public class UserData {
    private String id;
    private String email;
    private String username;
    private String password;
    private String firstname;
    private String lastname;
    private String mobile;
    private String contact;
    private String gender;
    /**
     * Kept as sent, for example "1990/5/17"; no date parsing happens.
     */
    private String dob;
    /**
     * Ids stay strings, such as "191", so comparisons against them must be on text.
     */
    private String country_id;
    private String city_id;
    private String district_id;
    private String pincode;
    private String address;
    /**
     * Text such as "2.3", which the account form shows as 2 years and 3 months.
     */
    private String experience;
    private String interest;
    private String career;
    private String achivement;
    private String device;
    private String device_fcm;
    private String availability;
    /**
     * Free text such as "Flexible" or "Day Shift", matched by the form against its shift list.
     */
    private String prefer_time;
    private String join_date;
    private String last_update;
    private String photo;
    private String resume;
    private String status;
    private String candidateAddress;
    private String education;
    private String language;

    public UserData(JSONObject jsonObject) {
        // optJSONObject yields null both when the key is missing and when its value is not an
        // object. The empty object put in its place makes every optString below return "" instead
        // of throwing. For example, a reply of {"error":1} gives a UserData whose fields are all
        // "".
        JSONObject detail = jsonObject.optJSONObject("candidateDetail");
        if (detail == null) {
            detail = new JSONObject();
        }
        // A number in the reply comes back in its string form, so an id sent as 42 reads as "42".
        id = detail.optString("id");
        email = detail.optString("email");
        username = detail.optString("username");
        password = detail.optString("password");
        firstname = detail.optString("firstname");
        lastname = detail.optString("lastname");
        mobile = detail.optString("mobile");
        contact = detail.optString("contact");
        gender = detail.optString("gender");
        dob = detail.optString("dob");
        country_id = detail.optString("country_id");
        city_id = detail.optString("city_id");
        district_id = detail.optString("district_id");
        pincode = detail.optString("pincode");
        address = detail.optString("address");
        experience = detail.optString("experience");
        interest = detail.optString("interest");
        career = detail.optString("career");
        achivement = detail.optString("achivement");
        device = detail.optString("device");
        device_fcm = detail.optString("device_fcm");
        availability = detail.optString("availability");
        prefer_time = detail.optString("prefer_time");
        join_date = detail.optString("join_date");
        last_update = detail.optString("last_update");
        photo = detail.optString("photo");
        resume = detail.optString("resume");
        status = detail.optString("status");
        candidateAddress = detail.optString("candidateAddress");
        education = detail.optString("education");
        language = detail.optString("language");
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContact() {
        return contact;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getPincode() {
        return pincode;
    }

    public String getAddress() {
        return address;
    }

    public String getExperience() {
        return experience;
    }

    public String getInterest() {
        return interest;
    }

    public String getCareer() {
        return career;
    }

    public String getAchivement() {
        return achivement;
    }

    public String getDevice() {
        return device;
    }

    public String getDevice_fcm() {
        return device_fcm;
    }

    public String getAvailability() {
        return availability;
    }

    public String getPrefer_time() {
        return prefer_time;
    }

    public String getJoin_date() {
        return join_date;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getPhoto() {
        return photo;
    }

    public String getResume() {
        return resume;
    }

    public String getStatus() {
        return status;
    }

    public String getCandidateAddress() {
        return candidateAddress;
    }

    public String getEducation() {
        return education;
    }

    public String getLanguage() {
        return language;
    }
}
