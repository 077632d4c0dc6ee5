/*
 * Declares the app centre's back-end calls as RxJava Observables, each emitting a Result wrapper.
 * The methods cover favourites, comments and scores, feedback, ads, widgets and updates.
 */
package com.drarezo.mam.core;

import androidx.annotation.Nullable;

import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.rest.result.FoundSetting;
import com.drarezo.http.result.Result;
import com.drarezo.mam.model.AppWidgets;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.mam.model.CommentPage;
import com.drarezo.mam.model.Template;
import com.drarezo.mam.model.UpdateInfo;

import java.util.List;

import io.reactivex.Observable;

/**
 * The app centre's back end: modules, favourites, comments and scores, feedback, ads and updates.
 */
public interface MamCore {

    /**
     * addComment, addFeedback and addScore return a raw Result with no typed payload; the other
     * calls name the type they carry.
     */
    Observable<Result> addComment(String identifier, boolean anonymous, String comment);

    Observable<Result<Boolean>> addFavor(String[] moduleIndexes);

    Observable<Result> addFeedback(String content);

    Observable<Result> addScore(String identifier, int score);

    Observable<Result<UpdateInfo>> checkUpdate();

    Observable<Result<CommentAndScore>> getCommentAndScore(String identifier);

    /**
     * page selects one page of the module's comments, as a CommentPage.
     */
    Observable<Result<CommentPage>> getCommentList(String identifier, int page);

    Observable<Result<List<Template>>> getFeedbackTemplate();

    Observable<Result<FoundSetting>> getFoundSetting();

    Observable<Result<AdPage>> getHomePage();

    Observable<Result<AdPage>> getStartPage();

    Observable<Result<AppWidgets>> getWidgets();

    /**
     * catetory may be null. The overload before this one takes no category at all.
     */
    Observable<Result<AppWidgets>> getWidgets(@Nullable String catetory);

    /**
     * Asks for widgets without a login token, naming the device by os, deviceId and appInfo
     * instead.
     */
    Observable<Result<AppWidgets>> getWidgetsWithoutToken(int os, String deviceId, String appInfo);

    Observable<Result<Boolean>> removeFavor(String[] moduleIndexes);

    Observable<Result<Boolean>> sort(String[] moduleIndexes);

    /**
     * The same ordering call as the overload above, with folder indexes added next to the module
     * indexes.
     */
    Observable<Result<Boolean>> sort(String[] moduleIndexes, String[] folderIndexes);
}
