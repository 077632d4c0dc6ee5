/*
 * Callback that hands a caller the favorite chosen for deletion.
 */
package com.drarezo.favorites

interface DeleteFavorite{
    fun onDelete(favorite: Favorite)
}
