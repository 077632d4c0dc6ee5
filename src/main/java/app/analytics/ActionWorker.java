/*
 * Runs as a named HandlerThread and turns a stored action payload into a topic and a JSON body.
 * buildPayload enriches the JSON with device, employee and timing fields from the owning
 * ActionReporter, pulls out the topic and strips empty entries. The MopClient is built at
 * construction from the reporter's baseUrl.
 */
package app.analytics;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.mop.internal.MopClient;

import java.util.Iterator;

import org.json.JSONObject;

public class ActionWorker extends HandlerThread implements MessageQueue.IdleHandler {

    public static final String TAG = ActionWorker.class.getSimpleName();

    public ActionReporter reporter;
    public MopClient client;

    public ActionWorker(ActionReporter reporter) {
        super(TAG);
        this.reporter = reporter;
        client = new RetrofitRegistry.ServiceBuilder().setBaseUrl(this.reporter.baseUrl).create(MopClient.class);
    }

    @Override
    public void onLooperPrepared() {
        // Registering in onLooperPrepared puts the idle handler on this thread's own queue.
        Looper.myQueue().addIdleHandler(this);
    }

    @NonNull
    public final Object[] buildPayload(String payload){
        try {
            JSONObject object = new JSONObject(payload);
            object.put("device_imei", reporter.fetchDeviceId(reporter.context));
            // An absent timestamp reads as 0 and adds no gap; created at 1000 and handled at 4000
            // gives a gap of 3000.
            long timeStamp=object.optLong("createTimeStamp");

            if(timeStamp>0){
                object.put("action_time_gap", System.currentTimeMillis() - timeStamp);
                object.remove("createTimeStamp");
            }

            if ("".equals(object.optString("emp_id")) && !"".equals(reporter.fetchEmpId())) {
                object.put("emp_id", reporter.fetchEmpId());
            }
            object.put("opt_system_type", "Android");
            String topic = object.optString("topic");
            object.remove("topic");

            // drop every entry whose value is empty
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                // optString renders numbers and booleans as non-empty text, so those entries
                // survive.
                if (TextUtils.isEmpty(object.optString(String.valueOf(keys.next()), ""))) {
                    keys.remove();
                }
            }
            return new Object[]{topic == null ? "" : topic, object};
        } catch (Exception exception) {
            return new Object[]{"", null};
        }
    }


    @Override
    public boolean queueIdle() {
        // Returning true keeps this idle handler registered.
        return true;
    }
}
