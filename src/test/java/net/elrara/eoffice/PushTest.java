/*
 * Calls the two Firebase services directly under Robolectric and checks what each writes to the
 * log. logged() keeps only the message text of the entries under one tag, in order. Unlike the
 * other test classes, it uses no sign-in or server setup.
 */
package net.elrara.eoffice;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import net.elrara.eoffice.service.TaskFirebaseInstanceIDService;
import net.elrara.eoffice.service.TaskFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog holds every entry written in this test, filtered here by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void messagingServiceLogsSenderDataAndBody() {
        TaskFirebaseMessagingService service = Robolectric.buildService(TaskFirebaseMessagingService.class).create().get();
        // The sender topic, a one-entry data map and a notification body.
        service.onMessageReceived(new RemoteMessage("/topics/eOffice_elrara_1001",
                Collections.singletonMap("letterId", "L-7"), "A new letter has arrived"));

        List<String> log = logged("TaskFirebaseMsgService");
        // Exactly three entries, in order: the sender, the data map in Map.toString form, and the
        // body.
        assertEquals(3, log.size());
        assertEquals("From: /topics/eOffice_elrara_1001", log.get(0));
        assertEquals("Message data payload: {letterId=L-7}", log.get(1));
        assertEquals("Message Notification Body: A new letter has arrived", log.get(2));
    }

    @Test
    public void instanceIdServiceLogsRefreshedToken() {
        // Creating the service and sending one start command is enough to produce the token log
        // line.
        Robolectric.buildService(TaskFirebaseInstanceIDService.class).create().startCommand(0, 1);

        List<String> log = logged("TaskFirebaseIIDService");
        assertEquals(1, log.size());
        // Compared against the token getInstance() returns now, so the test does not depend on the
        // token's value.
        assertTrue(log.get(0).equals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
    }
}
