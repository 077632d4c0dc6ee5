/*
 * Sticker data source that pairs Room tables with the remote sticker client. Network fetches are
 * Observables that write successful results into Room, while UI reads are LiveData taken straight
 * from the DAOs, so an observer sees fetched data without it being passed along. Custom stickers
 * live under package id "-1", and a package's stickers are downloaded again only when its
 * lastUpdateTime differs from the timestamp saved in its PackageConfig.
 */
package com.drarezo.sticker.database

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import com.drarezo.http.result.Result
import com.drarezo.http.rx.OnHttpErrorNoReport
import com.drarezo.log.MLog
import com.drarezo.sticker.core.ReLoginRetry
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.database.StickerDaoAccess.getStickerDao
import com.drarezo.sticker.database.StickerDaoAccess.getStickerPackageDao
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.emojicon.Normal
import com.drarezo.sticker.model.PackageConfig
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerChangeLiveData
import io.reactivex.Observable

class StickerRepository private constructor(private val appContext: Context) {

    private val stickerDao: StickerDao = getStickerDao(appContext)
    private val replyStickerDao = StickerDatabase.getDatabase(appContext).getPackageDao()
    /**
     * Created on first use and then shared by every caller of getStickerChangeLiveData.
     */
    private val stickerChange by lazy { StickerChangeLiveData() }

    fun fetchCustomStickers(): Observable<Result<List<Sticker>>> {
        return StickerCore.getInstance().stickerClient.listCustomEmoticon()
            .compose(ReLoginRetry())
            .onErrorResumeNext(OnHttpErrorNoReport(appContext))
            .doOnNext {
                if (it.isSuccess) {
                    val list = it.data.map { sticker ->
                        sticker.packageId = "-1"
                        sticker
                    }

                    // Deletes the whole "-1" package and inserts this list in one transaction, so
                    // stickers removed on the server also disappear locally, while failed results
                    // leave the stored ones untouched.
                    stickerDao.replaceStickers("-1", list)
                }
            }
    }

    fun getCustomStickers(): LiveData<List<Sticker>> {
        return stickerDao.getStickersLiveData("-1")
    }

    fun getDefaultEmoticons(): Observable<List<Emoticon>> {
        // Emits Normal.DATA once and completes, without touching the database or network.
        return Observable.just(Normal.DATA)
    }

    fun getReplyStickers(mid: String): LiveData<List<ReplySticker>> {
        return replyStickerDao.getReplyStickerList(mid)
    }

    fun fetchStickerList(packageId: String): Observable<List<Sticker>> {
        return Observable.fromCallable {
            //优先从数据库获取
            var packageConfig = getStickerPackageDao(appContext).getPackageConfig(packageId)
            val stickerPackage = getStickerPackageDao(appContext).getPackage(packageId)
            // A cache hit needs the saved Long as text to equal the lastUpdateTime string, e.g.
            // 1700 and "1700", while a missing config gives "null" and misses.
            return@fromCallable if (packageConfig?.lastQueryTimestamp.toString() == stickerPackage.lastUpdateTime) {
                MLog.i("getStickerList lastQueryTimestamp:${stickerPackage.lastUpdateTime}")
                return@fromCallable packageConfig to stickerDao.getStickers(packageId)
            } else {

                if (packageConfig == null) {
                    packageConfig = PackageConfig()
                    packageConfig.id = packageId
                }
                // A non-numeric lastUpdateTime is stored as 0, and the config is only carried in
                // the pair until a successful download saves it, so a failed fetch retries next
                // time.
                packageConfig.lastQueryTimestamp = stickerPackage.lastUpdateTime.toLongOrNull() ?: 0
                MLog.i("getStickerList lastQueryTimestamp:${packageConfig.lastQueryTimestamp}")
                return@fromCallable packageConfig to emptyList<Sticker>()
            }
        }.concatMap<List<Sticker>> { pair ->
            if (pair.second.isEmpty()) {
                // An empty list means a timestamp mismatch or a matching package with no stored
                // stickers, and both cases go to the server.
                MLog.i("showEmoticonList from remote")
                //缓存没有从远程获取
                StickerCore.getInstance().stickerClient.showEmoticonList(packageId)
                    .compose(ReLoginRetry())
                    .onErrorResumeNext(OnHttpErrorNoReport(appContext))
                    .map {
                        if (it.isSuccess) {
                            MLog.i("showEmoticonList success")
                            stickerDao.replaceStickers(packageId, it.data)
                            getStickerPackageDao(appContext).insertPackageConfig(pair.first!!)
                        }
                        // Reads back from Room even when the request failed, so a failure yields
                        // whatever was stored before, possibly nothing.
                        return@map stickerDao.getStickers(packageId)
                    }
            } else {
                MLog.i("showEmoticonList from local")
                Observable.just(pair.second)
            }
        }
    }

    fun saveStickers(stickerList: List<Sticker>) {
        // New stickers get seqs above the package's current maximum so they sort first in seq DESC
        // reads.
        if (stickerList.isNotEmpty()) {
            val packId = stickerList[0].packageId
            var maxSeq = stickerDao.getMaxSeq(packId)
            if (maxSeq + stickerList.size > Int.MAX_VALUE) {
                val existStickers = stickerDao.getStickers(packId)
                val set = LinkedHashSet<Sticker>()//保持顺序
                for(index in existStickers.size-1 downTo 0){
                    set.add(existStickers[index])
                }
                set.addAll(stickerList)
                stickerList.forEachIndexed  { index, sticker ->  sticker.seq = index}
                stickerDao.insertAll(set.toList())
            }else{
                // With a max seq of 5 and three stickers the seqs are 8, 7 and 6, so the first
                // list item sorts first.
                var stickerSeq = maxSeq + stickerList.size
                stickerList.forEach {
                    it.seq = stickerSeq--
                }
                stickerDao.insertAll(stickerList)
            }
        }
    }

    fun saveReplyStickers(list: List<ReplySticker>) {
        replyStickerDao.insertAll(list)
    }

    fun fetchReplyStickers(mid: String): Observable<Result<List<ReplySticker>>> {
        // This fetch has no retry or error handler, so network errors reach the subscriber, and
        // successful rows whose key is already stored are skipped by the IGNORE insert.
        return StickerCore.getInstance().stickerClient.getReplyStickerList(mid)
            .doOnNext {
                if (it.isSuccess) {
                    replyStickerDao.insertAll(it.data)
                }
            }
    }


    fun getStickerChangeLiveData(): StickerChangeLiveData {
        return stickerChange
    }

    fun clearInstance() {
        instance = null
    }

    companion object {
        /**
         * The suppression covers the Context held in a static field, and obtain stores only the
         * application context there.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: StickerRepository? = null

        @JvmStatic
        fun obtain(context: Context): StickerRepository {
            return instance ?: synchronized(this) {
                instance ?: StickerRepository(context.applicationContext).also { instance = it }
            }
        }
    }
}
