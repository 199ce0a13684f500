/*
 * Holds one fairway record for a hole of a course, read and written by CourseFairwayEntityDao,
 * along with fields that exist only in memory. The DAO stores id, courseId, holeId, fairwayPath,
 * fairwayLocalPath and createTime; fairwayExtra, fairwayNote, fairwayTag and key are never written
 * to the table.
 */
package cn.dratavik.icard.database.greendao.entity;

import cn.dratavik.icard.util.TextKey;

public class CourseFairwayEntity
{

    public int courseId;
    String createTime;
    public String fairwayExtra;
    public String fairwayLocalPath;
    public String fairwayNote;
    public String fairwayPath;
    public String fairwayTag;
    public int holeId;
    /**
     * Null until the row is stored; an insert through CourseFairwayEntityDao sets it to the new
     * row id, and a null id counts as having no key.
     */
    public Long id;
    public TextKey key;

    public CourseFairwayEntity()
    {
    }

    public CourseFairwayEntity(int courseId, int holeId, String fairwayPath)
    {
        this.fairwayPath = fairwayPath;
        this.courseId = courseId;
        this.holeId = holeId;
    }

    public CourseFairwayEntity(Long id, int courseId, int holeId, String fairwayPath, String fairwayLocalPath, String createTime)
    {
        this.id = id;
        this.courseId = courseId;
        this.holeId = holeId;
        this.fairwayPath = fairwayPath;
        this.fairwayLocalPath = fairwayLocalPath;
        this.createTime = createTime;
    }

    // Created once from "<prefix>#<holeId>" and cached afterwards
    public final TextKey getKey(String prefix)
    {
        // The prefix and holeId are read only on the first call: with holeId 3, getKey("a") gives
        // "a#3", and a later getKey("b") still returns "a#3".
        if(key == null)
            key = new TextKey((new StringBuilder()).append(prefix).append("#").append(holeId).toString());
        return key;
    }
}
