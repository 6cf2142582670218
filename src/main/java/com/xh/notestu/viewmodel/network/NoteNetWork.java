/*
 * A lazily created singleton that turns note operations into HTTP requests. Each method builds a
 * parameter map, fills path placeholders with String.format, and hands off to
 * HttpBusinessBaseReq.baseHttpMapRequest using SERVER_TYPE and the caller's callback. Results
 * arrive only through that callback. uploadFile instead sends a local file to a full URL through
 * HttpBaseUpload.
 */
package com.xh.notestu.viewmodel.network;

import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.HttpBusinessBaseReq;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.utils.ParseImgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteNetWork {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile NoteNetWork instance;
    private static String NOTE_BASE_URL = "/courses";
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    //笔记接口
    private static final String EDIT_NOTE_BASE_URL = NOTE_BASE_URL + "/api/v1/note";
    /**
     * Resolves to "/courses/api/v1/note/sync". EDIT_NOTE_BASE_URL is built from NOTE_BASE_URL,
     * which is declared above it.
     */
    private static final String SYNC_NOTE = EDIT_NOTE_BASE_URL + "/sync";
    private static final String SELECT_NOTE_LIST = EDIT_NOTE_BASE_URL + "/list";
    private static final String SELECT_NOTE_COUNT = EDIT_NOTE_BASE_URL + "/count";
    /**
     * The %s is filled with the note's net id, e.g. "abc" gives "/courses/api/v1/note/noteId/abc".
     */
    private static final String DELETE_NOTE_URL = EDIT_NOTE_BASE_URL + "/noteId/%s";


    /**
     * Has no placeholder; the note list is selected by the userId, businessNo, size and page query
     * parameters.
     */
    private static final String GET_NOTE_HISTORY_LIST = EDIT_NOTE_BASE_URL + "/noteId/snapshot";
    private static final String GET_NOTE_HISTORY_DETAIL = EDIT_NOTE_BASE_URL + "/snapshotId/%s";
    private static final String GET_NOTE_HISTORY_DETAIL_RESTORE = EDIT_NOTE_BASE_URL + "/recover/snapshotId/%s";

    /**
     * A complete address passed straight to HttpBaseUpload, so it does not go through the
     * SERVER_TYPE routing used by the other calls.
     */
    String SINGLE_FILE_UPLOAD_URL = "http://files.example/file/upload/APP_ID";

    private NoteNetWork() {
    }

    /**
     * 单例模式
     */
    public static NoteNetWork getInstance() {
        // The first null check avoids locking once the instance exists. The second check, inside
        // the lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (NoteNetWork.class) {
                if (instance == null) {
                    instance = new NoteNetWork();
                }
            }
        }
        return instance;
    }

    /**
     * 上传文件
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener uploadListener) {
        HttpBaseUpload.httpUpload( SINGLE_FILE_UPLOAD_URL, filePath, uploadListener );
    }


    /**
     * 同步笔记接口，将需要同步的本地笔记上传
     *
     * @param noteBeanList 笔记列表
     * @param updateTime   上次同步时间
     * @param callback     回调
     */
    public <T> void syncNote(List<NoteBean> noteBeanList, long updateTime, final BaseRequestCallBack<T> callback
    ) {
        // Any exception in the loop, including a null list, is caught and logged. The request is
        // still sent with the notes serialized before the failure, or "[]" if none were.
        Map<String, Object> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        try {
            for (NoteBean noteBean : noteBeanList) {
                long userId = noteBean.getUserId();
                String classroomId = noteBean.getClassroomId();
                HLog.d( "NoteNetWork", "syncNote: noteBean = " + noteBean );
                JSONObject json = new JSONObject();
                // Null id, classroomId, imgJson and point are replaced with "" so their keys stay
                // in the JSON. org.json drops a key whose value is null, which is what happens to
                // a null thumbUrl.
                json.put( "id", noteBean.getNoteNetId() == null ? "" : noteBean.getNoteNetId() );
                json.put( "userId", userId );
                json.put( "uniqueTag", noteBean.getUniqueTag() );
                json.put( "classroomId", classroomId == null ? "" : classroomId );
                JSONArray imgUrls = ParseImgUtil.noteImgToJsonArray( noteBean );
                // The image array is sent as a JSON string inside the note object, not as a nested
                // array.
                json.put( "imgJson", imgUrls == null ? "" : imgUrls.toString() );
                json.put( "point", noteBean.getPaintUrl() == null ? "" : noteBean.getPaintUrl() );
                json.put( "noteSort", noteBean.getIndex() );
                json.put( "syncTime", noteBean.getUpdateTime() );
                json.put( "thumbUrl", noteBean.getThumbUrl() );
                jsonArray.put( json );
            }
        } catch (Exception e) {
            HLog.e( "NoteNetWork", "syncNote: e = " + e );
        }
        // The whole note array is sent as one JSON string field inside the form map.
        map.put( "list", jsonArray.toString() );
        map.put( "updateTime", updateTime );
        // businessNo and userId come from StudentClassRoomConfig, not from the notes, so they
        // reflect the current classroom and student.
        map.put( "businessNo", StudentClassRoomConfig.getInstance().getClassRoomId() );
        map.put( "noteType", 0 );
        map.put( "userId", StudentClassRoomConfig.getInstance().getStudentId() );

        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.POST, SYNC_NOTE, map, true, callback );
    }


    /**
     * 提问笔记，空实现
     */
    public <T> void sendQuesNote(long userId, String businessNo, String thumbImgUrl, String imgUrl, String graffitiUrl, String noteNetId, int noteSort,
                                 int noteType, boolean isShare, final BaseRequestCallBack<T> callback) {

    }


    /**
     * 查询笔记列表
     *
     * @param userId     （必填）
     * @param businessNo （必填）
     * @param noteType   笔记类型（未使用，固定传 0）
     * @param page       页码（未使用）
     * @param callback   回调
     */
    public <T> void selectNotesList(long userId, String businessNo, int noteType, int page, final BaseRequestCallBack<T> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put( "businessNo", businessNo == null ? "" : businessNo );
        map.put( "noteType", 0 );
        map.put( "userId", userId );
        // The limit is always 0 here; no caller value can change it.
        map.put( "limitTimeStamp", 0 );     //秒级时间戳

        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.GET, SELECT_NOTE_LIST, map
                , false, callback );
    }


    /**
     * 查询笔记数量
     *
     * @param userId     （必填）
     * @param businessNo （必填）
     * @param callback   回调
     */
    public <T> void selectNotesCount(long userId, String businessNo, final BaseRequestCallBack<T> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put( "userId", userId );
        map.put( "noteType", 0 );
        map.put( "businessNo", businessNo == null ? "" : businessNo );
        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.GET, SELECT_NOTE_COUNT, map, false, callback );
    }

    /**
     * 删除笔记  DELETE方法
     *
     * @param userId     （必填）
     * @param businessNo （必填）
     */
    public <T> void deleteNoteBean(long userId, String businessNo, long iid, NoteBean noteBean, final BaseRequestCallBack<T> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put( "userId", userId );
        map.put( "businessNo", businessNo == null ? "" : businessNo );
        // The id comes from noteBean, so a null noteBean throws before any request is made. A null
        // net id is formatted by %s as the text "null".
        String url = String.format( Locale.getDefault(), DELETE_NOTE_URL, noteBean.getNoteNetId() );
        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.DELETE, url, map, false, callback );
    }


    /**
     * 获取笔记历史记录列表
     */
    public <T> void getNoteHistoryList(long userId, String businessNo, int pageNum, final BaseRequestCallBack<T> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put( "userId", userId );
        map.put( "businessNo", businessNo == null ? "" : businessNo );
        // The page size is fixed at 10 and pageNum is passed through unchanged.
        map.put( "size", 10 );
        map.put( "page", pageNum );

        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.GET, GET_NOTE_HISTORY_LIST, map, true, callback );
    }

    /**
     * 查询笔记历史记录详情 GET
     */
    public <T> void getNoteHistoryDetail(long userId, String businessNo, long noteHistoryId, final BaseRequestCallBack<T> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The id is formatted with %s, e.g. 15 gives "/courses/api/v1/note/snapshotId/15". The map
        // stays empty, so userId and businessNo are not sent.
        String url = String.format( Locale.getDefault(), GET_NOTE_HISTORY_DETAIL, noteHistoryId );


        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.GET, url, map, true, callback );
    }

    /**
     * 恢复笔记历史记录到当前笔记  POST
     */
    public <T> void restoreNoteHistoryDetail(long userId, String businessNo, String iid, final BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put( "userId", userId );
        map.put( "businessNo", businessNo == null ? "" : businessNo );
        // iid is inserted as given into the recover path, e.g. "s1" gives
        // "/courses/api/v1/note/recover/snapshotId/s1".
        String url = String.format( Locale.getDefault(), GET_NOTE_HISTORY_DETAIL_RESTORE, iid );
        HttpBusinessBaseReq.baseHttpMapRequest( SERVER_TYPE, HttpRequest.RequestMethod.POST, url, map, true, callBack );
    }

}
