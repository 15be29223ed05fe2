/*
 * List row that is either a file or folder entry or a section header, told apart by the section
 * flag.
 */
package code.model;

import android.graphics.drawable.Drawable;

public class FolderFile {
    public String name;
    public String date;
    public Drawable imageDrw;
    public int image;
    public boolean section = false;
    /**
     * folder starts true, so header rows and no-arg instances count as folders unless changed.
     */
    public boolean folder = true;
    public FolderFile(){
    }
    public FolderFile(String title, String subTitle,int pic, boolean mfolder) {

        this.image = pic;
        this.name = title;
        this.date = subTitle;
        this.folder = mfolder;
    }

    /**
     * Header row: sets only name and section, leaving image at 0 and date null.
     */
    public FolderFile(String groupNm, boolean isGroupHeader) {
        this.name = groupNm;
        this.section = isGroupHeader;
    }
}
