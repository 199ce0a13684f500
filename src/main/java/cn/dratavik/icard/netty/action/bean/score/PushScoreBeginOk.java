/*
 * Carries the start-of-scoring response for a course: course id, creation time, name, the player
 * score beans, the half courses with their holes, a type string, a config value, a prior score id
 * and a score number. It parcels after BaseScoreResp, so the parent's fields and course_score_id
 * come first, followed by this class's fields in a fixed order shared by the parcel constructor
 * and writeToParcel. getHalfCourseNames and getHoles derive flat views from halfCourses on each
 * call.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.ArrayList;
import java.util.List;

public class PushScoreBeginOk extends BaseScoreResp {

    private int course_id;
    private long create_time;
    private String name;
    private List<PlayerScoreBean> players;
    private List<HalfCoursesInfo> halfCourses;
    /**
     * Defaults to the string form of TypeEnum.NON_PK until set or unparceled.
     */
    private String type = TypeEnum.NON_PK.toString();
    private int config;
    /**
     * Starts at -1 when built with the no-argument constructor; the parcel constructor overwrites
     * it with the parceled value.
     */
    private int old_course_score_id=-1;
    private String score_no;

    public PushScoreBeginOk() {
        super();
    }

    PushScoreBeginOk(Parcel in) {
        super(in);
        course_id = in.readInt();
        create_time = in.readLong();
        name = in.readString();

        // Both lists are always allocated here, so unparceled instances have non-null players and
        // halfCourses.
        players = new ArrayList<PlayerScoreBean>();
        in.readList(players, PlayerScoreBean.class.getClassLoader());
        halfCourses = new ArrayList<HalfCoursesInfo>();
        in.readList(halfCourses, HalfCoursesInfo.class.getClassLoader());
        type = in.readString();
        config = in.readInt();
        old_course_score_id = in.readInt();
        score_no = in.readString();
    }

    public int getConfig() {
        return config;
    }
    public int getCourse_id() {
        return course_id;
    }
    public long getCreate_time() {
        return create_time;
    }

    /**
     * Builds a new list on each call; null half-course entries are skipped and a null halfCourses
     * gives an empty list. A half course with a null name still adds null.
     */
    public List<String> getHalfCourseNames() {
        int count = halfCourses == null ? 0 : halfCourses.size();
        List<String> halfCourseNames = new ArrayList<String>();
        String str;
        HalfCoursesInfo harfCourse;
        for (int i = 0; i < count; i++) {
            harfCourse = halfCourses.get(i);
            if (harfCourse != null) {
                str = harfCourse.getName();
                halfCourseNames.add(str);
            }
        }
        return halfCourseNames;
    }

    public List<HalfCoursesInfo> getHalfCourses() {
        return halfCourses;
    }

    /**
     * Concatenates the holes of each half course in list order into a new list holding the same
     * HoleInfo objects, so edits to them show up in halfCourses. Example: two half courses of 9
     * holes give 18 entries; a half course whose holes is null adds none.
     */
    public List<HoleInfo> getHoles() {
        int count = halfCourses == null ? 0 : halfCourses.size();
        List<HoleInfo> items = new ArrayList<HoleInfo>();
        ArrayList<HoleInfo> holes;
        for (int i = 0; i < count; i++) {
            holes = halfCourses.get(i).getHoles();
            if (holes != null) {
                items.addAll(holes);
            }
        }
        return items;
    }


    public String getName() {
        return name;
    }

    public int getOld_course_score_id() {
        return old_course_score_id;
    }

    public List<PlayerScoreBean> getPlayers() {
        return players;
    }

    public String getScore_no() {
        return score_no;
    }

    public String getType() {
        return type;
    }

    public void setConfig(int config) {
        this.config = config;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setHalfCourses(List<HalfCoursesInfo> halfCourses) {
        this.halfCourses = halfCourses;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOld_course_score_id(int old_course_score_id) {
        this.old_course_score_id = old_course_score_id;
    }

    public void setPlayers(List<PlayerScoreBean> players) {
        this.players = players;
    }
    public void setScore_no(String score_no) {
        this.score_no = score_no;
    }
    public void setType(String type) {
        this.type = type;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must write first so its fields line up with super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(course_id);
        dest.writeLong(create_time);
        dest.writeString(name);
        dest.writeList(players);
        dest.writeList(halfCourses);
        dest.writeString(type);
        dest.writeInt(config);

        dest.writeInt(old_course_score_id);
        dest.writeString(score_no);
    }

    public static final Parcelable.Creator<PushScoreBeginOk> CREATOR = new Parcelable.Creator<PushScoreBeginOk>() {

        @Override
        public PushScoreBeginOk createFromParcel(Parcel source) {
            return new PushScoreBeginOk(source);
        }

        @Override
        public PushScoreBeginOk[] newArray(int size) {
            return new PushScoreBeginOk[size];
        }
    };
}
