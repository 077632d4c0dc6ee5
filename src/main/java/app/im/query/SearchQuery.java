/*
 * A plain holder of search parameters with public fields, set and read directly.
 */
package app.im.query;

/**
 * Data of search_teams.
 */
public class SearchQuery {
    public String appKey;
    public String keyword;
    public int pageNo;
    public int pageSize;
    public String type;
}
