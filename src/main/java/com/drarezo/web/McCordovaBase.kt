/*
 * Holds the intent extra keys, a fluent builder that starts McCordovaActivity, the listener
 * contract a hosting screen implements, and a JavaScript snippet that reads a page's share
 * metadata. Each builder setter writes straight into one Intent, so build() and start() see every
 * value set before them. CordovaListener is how web content reports title, custom view, finish,
 * title visibility and share range changes back to the host.
 */
package com.drarezo.web

import android.content.Context
import android.content.Intent
import com.branoro.activity.McBaseActivity

abstract class McCordovaBase : McBaseActivity() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"
        const val EXTRA_SHARE_TITLE = "share_title"
        const val EXTRA_SHARE_RANGE = "share_range"
        const val EXTRA_SHARE_OPT_HIDE = -100 // extraShareOpt hide
        const val REQUEST_SHARE = 2020

        fun createIntentBuilder(context: Context): IntentBuilder {
            return IntentBuilder(context)
        }

        class IntentBuilder(val context: Context) {
            /**
             * Created once per builder, and build() returns this same instance, so later setter
             * calls still change an Intent that was already handed out.
             */
            val intent: Intent = Intent(context, McCordovaActivity::class.java)

            fun setUrl(url: String?): IntentBuilder {
                intent.putExtra(EXTRA_URL, url)
                return this
            }

            fun setTitle(title: String?): IntentBuilder {
                intent.putExtra(EXTRA_TITLE, title)
                return this
            }

            fun setShareRange(range: Int): IntentBuilder {
                intent.putExtra(EXTRA_SHARE_RANGE, range)
                return this
            }

            fun setShareTitle(shareTitle: String?): IntentBuilder {
                intent.putExtra(EXTRA_SHARE_TITLE, shareTitle)
                return this
            }

            fun setFlags(flags: Int): IntentBuilder {
                // Replaces every flag already on the intent instead of adding to them.
                intent.flags = flags
                return this
            }

            fun build(): Intent {
                return intent
            }

            fun start() {
                // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK set through
                // setFlags, or Android refuses the start.
                context.startActivity(intent)
            }
        }

        interface CordovaListener {

            fun onReceivedTitle(title: String?)

            fun onCustomViewToggled()

            fun onFinish()

            fun hideTitle()
            fun showTitle()
            fun onShareRangeChanged(scope: Int)
        }
    }

    /**
     * Run inside the page, the script returns a JSON string with title, description, shareRange,
     * loading, shortcutIcon and wxUrl. Meta tags are matched by name and link tags by rel
     * 'shortcut icon'. wxUrl comes from the content of the first head element with class wxUrl.
     * The title is finally overwritten with document.title, so a meta title never survives.
     * shareRange starts as '2' and changes only when a shareRange meta has non-empty content, so
     * content="" keeps '2'.
     */
    val jsStr = "(function() {\n" +
            "        var metaArray = document.head.getElementsByTagName('meta'),\n" +
            "        linkArray = document.head.getElementsByTagName('link'),\n" +
            "        obj = {\n" +
            "            title: '',\n" +
            "            description: '',\n" +
            "            shareRange: '2',\n" +
            "            loading: '',\n" +
            "            title: '',\n" +
            "            shortcutIcon: '',\n" +
            "            wxUrl: ''\n" +
            "        };\n" +
            "        for (var i = 0; i < metaArray.length; i++) {\n" +
            "            if (metaArray[i].getAttribute('name') == 'title' || metaArray[i].getAttribute('name') == 'title') {\n" +
            "                obj.title = metaArray[i].getAttribute('content');\n" +
            "            } else if (metaArray[i].getAttribute('name') == 'description') {\n" +
            "                obj.description = metaArray[i].getAttribute('content');\n" +
            "            } else if (metaArray[i].getAttribute('name') == 'shareRange') {\n" +
            "               if(metaArray[i].getAttribute('content'))\n" +
            "                   obj.shareRange = metaArray[i].getAttribute('content');\n" +
            "            } else if(metaArray[i].getAttribute('name') == 'loading') {\n" +
            "                   obj.loading = metaArray[i].getAttribute('content');\n" +
            "           } \n" +
            "        }\n" +
            "        for (var i = 0; i < linkArray.length; i++) {\n" +
            "            if (linkArray[i].getAttribute('rel') == 'shortcut icon') {\n" +
            "                obj.shortcutIcon = linkArray[i].getAttribute('href');\n" +
            "            }\n" +
            "        }\n" +
            "        obj.title = document.title;" +
            "    if(document.head.getElementsByClassName('wxUrl')&&document.head.getElementsByClassName('wxUrl')[0]){" +
            "    obj.wxUrl = document.head.getElementsByClassName('wxUrl')[0].getAttribute('content');" +
            "}" +
            "    return JSON.stringify(obj);\n" +
            "    })();\n" +
            "    "
}
