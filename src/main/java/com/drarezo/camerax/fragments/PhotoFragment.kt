/*
 * Shows one image file in a bare ImageView. newInstance stores the file's absolute path in the
 * arguments, and onViewCreated loads that path with Glide, falling back to a drawable when no path
 * is stored.
 */
package com.drarezo.camerax.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.drarezo.camerax.R

import java.io.File

class PhotoFragment : BaseFragment() {
    /**
     * The returned ImageView is the whole view, which onViewCreated casts back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) = ImageView(context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments at all nothing is loaded and the view stays empty.
        arguments?.let { args ->
            Glide.with(view)
                .load(args.getString(FILE_NAME_KEY)?.let { File(it) }
                    ?: R.drawable.mx_camera_ic_photo)
                .into(view as ImageView)
        }
    }

    companion object {
        private const val FILE_NAME_KEY = "file_name"

        fun newInstance(image: File) = PhotoFragment().apply {
            arguments = Bundle().apply {
                putString(FILE_NAME_KEY, image.absolutePath)
            }
        }
    }
}
