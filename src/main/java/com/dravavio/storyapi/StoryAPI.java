/*
 * Sends the story service's work requests through the inherited request method of BaseAPI. Each
 * public method builds either GET query parameters or a POST body turned into JSON by
 * mapToJsonString, and joins its relative path with concatRequestURL. It returns what request
 * returns, while the parsed StoryInfo, StoryList or Void answer goes to the callback. The history
 * delete and both favourite calls share postWorkNames, which wraps the names under one "workNames"
 * key, so single-work calls are sent as one-element lists.
 */
package com.dravavio.storyapi;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.BaseAPI;
import com.dravavio.qiwuservice.QiWuService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works: details, lists by label or search text, reading history and favourites.
 */
public class StoryAPI extends BaseAPI {

    public StoryAPI(QiWuService service) {
        super(service);
    }

    /**
     * The work name travels as a query parameter rather than in a body.
     */
    public String queryStoryInfo(String workName, APICallback<StoryInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/work/info"), true, null,
                params, null, true, StoryInfo.class, callback);
    }

    /** One page of the works that carry all the labels (all works when labels is empty). */
    public String queryStoryWithLabels(int pageSize, int page, List<String> labels, APICallback<StoryList> callback) {
        // Passing a null keyword makes the longer overload leave both keyword and searchType out
        // of the body, so this 0 is never sent.
        return queryStoryWithLabels(pageSize, page, null, 0, labels, callback);
    }

    /** As above, narrowed to works matching the search text keyword of the given search type. */
    public String queryStoryWithLabels(int pageSize, int page, String keyword, int searchType, List<String> labels,
                                       APICallback<StoryList> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("pageSize", pageSize);
        body.put("page", page);
        body.put("labels", labels);
        // searchType is only sent together with a keyword. For example, keyword "dragon" with
        // searchType 1 gives a body holding pageSize, page, labels, keyword "dragon" and
        // searchType 1.
        if (keyword != null) {
            body.put("keyword", keyword);
            body.put("searchType", searchType);
        }
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/works/labels"), true, null,
                null, mapToJsonString(body), true, StoryList.class, callback);
    }

    /**
     * History is paged through query parameters, while the label list posts the same paging values
     * in a JSON body.
     */
    public String queryHistoryStory(int pageSize, int page, APICallback<StoryList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("page", page);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/works/history"), true, null,
                params, null, true, StoryList.class, callback);
    }

    public String deleteHistoryStoryList(List<String> workNames, APICallback<Void> callback) {
        return postWorkNames("/api/v2/sdk/xwstory/works/history/delete", workNames, callback);
    }

    /**
     * Adding takes one name but reuses the list body, so "X" is sent as {"workNames":["X"]}.
     */
    public String addFavouriteStory(String workName, APICallback<Void> callback) {
        return postWorkNames("/api/v2/sdk/xwstory/works/fav/add", Collections.singletonList(workName), callback);
    }

    public String deleteFavouriteStory(String workName, APICallback<Void> callback) {
        // Delegates to the list form, so single and batch deletes reach the same endpoint.
        return deleteFavouriteStoryList(Collections.singletonList(workName), callback);
    }

    public String deleteFavouriteStoryList(List<String> workNames, APICallback<Void> callback) {
        return postWorkNames("/api/v2/sdk/xwstory/works/fav/delete", workNames, callback);
    }

    private String postWorkNames(String path, List<String> workNames, APICallback<Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("workNames", workNames);
        return request("POST", concatRequestURL(path), true, null,
                null, mapToJsonString(body), true, Void.class, callback);
    }
}
