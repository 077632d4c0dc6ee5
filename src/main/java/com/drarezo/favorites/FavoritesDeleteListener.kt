/*
 * Runs the delete request on an IO thread, with loading shown from subscription and the stream
 * tied to the fragment's lifecycle, then handles the outcome on the main thread.
 */
package com.drarezo.favorites

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.goertek.im.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The delete dialog's confirm button: deletes the favourites on the server, then drops each from
 * the fragment's list the way a deleting detail screen's result does, and leaves select mode.
 */
class FavoritesDeleteListener(
    private val fragment: FavoritesListFragment,
    private val idList: Array<String>,
    private val favList: Array<out Favorite>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = fragment.requireContext()
        // The spread passes every id as one vararg, which the client sends as repeated id fields.
        Favorites.getInstance(context).delFavorite(*idList)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { fragment.showLoading() }
            .compose(fragment.bindToLifecycle<Result<Any>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<Any>>(context) {
                override fun onSuccess(t: Result<Any>?) {
                    fragment.showTips(2, context.getString(R.string.p_favorites_delete_success))
                    // Each favourite goes in the "favorite" extra of a made-up OK result, one call
                    // per favourite.
                    favList.forEach {
                        fragment.onActivityResult(FavoritesListFragment.REQUEST_DELETE, Activity.RESULT_OK, Intent().putExtra("favorite", it))
                    }
                    fragment.onBackPressed()
                }

                override fun onFailed(e: Throwable?) {
                    // On failure only the loading dialog closes; the list and select mode stay as
                    // they were.
                    fragment.hideTipsDialog()
                }

                // Left empty, so this observer's report step does nothing with the error.
                override fun report(context: Context?, e: Throwable?) {
                }
            })
    }
}
