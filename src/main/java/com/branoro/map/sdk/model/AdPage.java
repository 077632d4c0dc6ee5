package com.branoro.map.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * The adverts of the app centre's home or start page, as the server sends them.
 */
public class AdPage implements Serializable {
    private Boolean adDisplay;
    private List<Advertisement> adList;

    public Boolean isAdDisplay() {
        return adDisplay;
    }

    public List<Advertisement> getAdList() {
        return adList;
    }

    public static class Advertisement implements Serializable {
        private String title;
        private String startTime;
        private String endTime;
        private int stayDuration;
        private boolean jump;
        private List<Media> medias;

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getStayDuration() {
            return stayDuration;
        }

        public boolean isJump() {
            return jump;
        }

        public List<Media> getMedias() {
            return medias;
        }
    }

    /** An image of an advert; type 2 links a module by identifier, other types a web page. */
    public static class Media implements Serializable {
        private String url;
        private String link;
        private int type;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }

        public int getType() {
            return type;
        }
    }
}
