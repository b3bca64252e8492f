package ralralia.hd.video.player.Activity.Model;

/**
 * One row of the lists: a video, a folder or an ad placeholder. Values set under one name and
 * read under another share one field: directoryName is the folder row's name (setDirectoryName,
 * getDirectoryName, getBucketName); bucket is a video's folder (setBucket, getBucket,
 * getFolderName); viewType is the row type (setViewType, setItemType, getViewType).
 */
public class VideoItem {

    private String name;
    private String title;
    private String path;
    // Duration and date are milliseconds and size is bytes, kept as text for the callers to parse.
    private String duration;
    private String date;
    private String size;
    private String bucket;
    private String directoryName;
    private int videoCount;
    // 0 until set: 1 for videos and folders, 2 for ad placeholders.
    private int viewType = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFolderName() {
        return bucket;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getBucketName() {
        return directoryName;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setItemType(int itemType) {
        this.viewType = itemType;
    }
}
