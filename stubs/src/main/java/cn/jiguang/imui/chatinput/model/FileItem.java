// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): a file picked in the chat input's gallery menu.
package cn.jiguang.imui.chatinput.model;

public class FileItem {

    public enum Type {
        Image(0);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final String filePath;
    private final Type type;

    public FileItem(String filePath, Type type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public Type getType() {
        return type;
    }
}
