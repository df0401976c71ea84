package app.model;

/**
 * A tile of the chat's photo picker: a photo's file path, or "camera" / "gallery".
 */
public class ChatItem {

    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
