/*
 * Shows a placeholder for a file the viewer cannot display: an icon chosen by extension, the file
 * name, and a button that may hand the file to another activity. newInstance stores name,
 * extension and the enableForeign flag in the arguments, and onCreate reads the name and extension
 * back. Every open overload ends in open(File), which fills the views. The binding is lateinit and
 * is created in onCreatedDocumentView, so that must run before any open call.
 */
package com.drarezo.session.viewer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.util.FileUtils
import com.drarezo.viewer.DocumentFragment
import com.branoro.connect.databinding.PSessionFragmentUnsupportedFileBinding
import com.branoro.utils.FileUtil
import java.io.File
import kotlin.jvm.JvmStatic

class UnsupportedFileFragment : DocumentFragment() {
    private var name: String? = null
    private var ext: String? = null
    private lateinit var binding: PSessionFragmentUnsupportedFileBinding

    /**
     * The password is ignored because nothing is decoded here.
     */
    override fun open(file: File, password: String?) {
        open(file)
    }

    override fun open(path: String, password: String?) {
        open(path)
    }

    override fun open(file: File, password: String?, extension: String?) {
        // A non-empty extension passed here replaces the one from the arguments; null or empty
        // keeps it.
        if (!extension.isNullOrEmpty()) this.ext = extension
        open(file)
    }

    override fun open(path: String, password: String?, extension: String?) {
        if (!extension.isNullOrEmpty()) this.ext = extension
        open(path)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        name = arguments?.getString(ARG_NAME)
        // This may be null, in which case open(File) works the extension out from the file itself.
        ext = arguments?.getString(ARG_EXT)
    }

    override fun onCreatedDocumentView(container: ViewGroup): View {
        binding = PSessionFragmentUnsupportedFileBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun open(file: File) {
        // The document is reported as loaded with 0 before the views are filled.
        mDocumentLoadListener?.onDocumentLoaded(0)

        // The extension is derived only when neither the arguments nor an open overload supplied
        // one.
        if (ext.isNullOrEmpty()) {
            ext = FileUtils.getFileExtension(file)
        }
        binding.icon.setImageResource(FileUtil.getFileIcon(ext))
        binding.name.text = name
        binding.button.setOnClickListener {
            // The intent action is the app's own package name plus ".FileEntryActivity"; the path
            // and name go along as extras with useForeign set to true.
            val fileEntry = it.context.packageName + ".FileEntryActivity"
            val intent = Intent(fileEntry)
            intent.putExtra("path", file.path)
            intent.putExtra("name", name)
            intent.putExtra("useForeign", true)
            startActivity(intent)
        }
        // Missing arguments count as false, so the button stays disabled and its text is replaced
        // with the unsupported-document message.
        if (arguments?.getBoolean(ARG_ENABLE_FOREIGN) == true) {
            binding.button.isEnabled = true
        } else {
            binding.button.isEnabled = false
            binding.button.setText(R.string.p_session_unsupported_document)
        }
    }

    override fun open(path: String) = open(File(path))

    /**
     * There is no external intent for this placeholder.
     */
    override fun getExtIntent(): Intent? = null

    companion object {
        private const val ARG_NAME = "name"

        private const val ARG_EXT = "ext"

        private const val ARG_ENABLE_FOREIGN = "enableForeign"

        @JvmStatic
        fun newInstance(
            name: String,
            ext: String?,
            enableForeign: Boolean
        ) = UnsupportedFileFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_NAME, name)
                putString(ARG_EXT, ext)
                putBoolean(ARG_ENABLE_FOREIGN, enableForeign)
            }
        }
    }
}
