/*
 * Feeds Graph answers straight into GetFBUserCallback's callback and collects whatever it hands
 * its listener. A body with a picture URL becomes an FBUserPojo, and fields absent from the body
 * are left null. A body without a picture, or no body at all, is still passed on exactly once, as
 * null.
 */
package com.midevio.pime.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.GraphResponses;
import com.midevio.pime.pojos.FBUserPojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetFBUserCallbackTest {

    /**
     * users::add serves as the listener, so the list records every delivery, nulls included. A
     * null json stands for a response with no JSON object.
     */
    private static List<FBUserPojo> complete(String json) throws Exception {
        List<FBUserPojo> users = new ArrayList<>();
        new GetFBUserCallback(users::add).getCallback().onCompleted(GraphResponses.of(json == null ? null : new JSONObject(json)));
        return users;
    }

    @Test
    public void turnsTheMeAnswerIntoAUser() throws Exception {
        FBUserPojo full = complete("{id:'42', name:'Rana Aziz', email:'rana@mail.example', gender:'female',"
                + " birthday:'01/02/1990', picture:{data:{url:'https://img.example/rana.jpg'}}}").get(0);
        assertEquals("42", full.getId());
        assertEquals("Rana Aziz", full.getName());
        assertEquals("rana@mail.example", full.getEmail());
        assertEquals("female", full.getGender());
        assertEquals("01/02/1990", full.getBirthday());
        assertEquals("https://img.example/rana.jpg", full.getPicture().toString());

        // Only id, name and picture are present, so the three optional fields stay null instead of
        // failing the parse.
        FBUserPojo plain = complete("{id:'7', name:'Sami', picture:{data:{url:'https://img.example/s.jpg'}}}").get(0);
        assertEquals("Sami", plain.getName());
        assertNull(plain.getEmail());
        assertNull(plain.getGender());
        assertNull(plain.getBirthday());
    }

    @Test
    public void answerWithoutAUserGivesNull() throws Exception {
        // An id and a name aren't enough: without a picture the listener gets null rather than a
        // partial user.
        List<FBUserPojo> users = complete("{id:'7', name:'Sami'}");
        assertEquals(1, users.size());
        assertNull(users.get(0));
        // an answer with no JSON body, such as an error, is handed on too
        users = complete(null);
        assertEquals(1, users.size());
        assertNull(users.get(0));
    }
}
