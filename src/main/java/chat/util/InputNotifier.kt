/*
 * Sends typing notifications for a chat session and shows a short "inputting" hint.
 * bindInputWatcher calls notifyInput after each edit, and notifyInput passes the session id and
 * the app's lastName to the chat manager. showInputHint sets the hint on subscription and clears
 * it five seconds later.
 */
package chat.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.im.core.MessageSender
import com.goertek.im.R
import com.branoro.ConnectApplication
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object InputNotifier {
    fun bindInputWatcher(editText: EditText, sid: String) {
        editText.addTextChangedListener(object : TextWatcher {
            // Runs once per change, so each keystroke or programmatic setText sends its own
            // notification.
            override fun afterTextChanged(editable: Editable?) {
                notifyInput(sid)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun notifyInput(sid: String?) {
        MessageSender.chatManager().notifyInput(sid, ConnectApplication.getInstance().lastName)
    }

    fun showInputHint(tvHint: TextView) {
        Observable.timer(5, TimeUnit.SECONDS)
            .doOnSubscribe { tvHint.setText(R.string.mc_chat_notify_inputting) }
            .subscribe {
                // The RxJava timer emits on a background scheduler, so the clear is posted to the
                // view's thread.
                tvHint.post { tvHint.setText("") }
            }
    }
}
