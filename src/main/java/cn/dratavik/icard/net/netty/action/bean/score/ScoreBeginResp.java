/*
 * The response to a begin-scoring request, holding its creation time, score number and half
 * courses. Two helpers derive flat views from the half courses: their names, and all their holes
 * in order. Parcelling writes create_time, the half-course list and score_no after the superclass
 * data, and the parcel constructor reads them back in that order.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始记分数响应的bean
 *
 */
public class ScoreBeginResp extends BaseScoreResp
{

    /**
     * 创建时间
     */
    private long create_time;

    private List<HalfCoursesInfo> halfCourses;


    private String score_no;


    public ScoreBeginResp()
    {

    }

    private ScoreBeginResp(Parcel in)
    {
        super(in);
        create_time = in.readLong();

        // readList fills the fresh list, so a null halfCourses written earlier comes back empty
        // rather than null.
        halfCourses = new ArrayList<HalfCoursesInfo>();
        in.readList(halfCourses, HalfCoursesInfo.class.getClassLoader());

        score_no = in.readString();
    }

    public long getCreate_time()
    {
        return create_time;
    }

    /**
     * Returns a new list, which is empty when halfCourses is null. Null entries are skipped, so
     * the result can be shorter than halfCourses.
     */
    public List<String> getHalfCourseNames()
    {

        int num = halfCourses == null? 0 : halfCourses.size();
        List<String> courseNames = new ArrayList<String>();
        for(int i = 0; i < num ;i++){
            HalfCoursesInfo info = halfCourses.get(i);

            if(info != null){
                courseNames.add(info.getName());
            }
        }
        return courseNames;
    }

    public List<HalfCoursesInfo> getHalfCourses()
    {
        return halfCourses;
    }

    /**
     * Concatenates each half course's holes in list order. For two half courses of nine holes
     * each, the result has 18 holes, the first nine coming from the first half course. A half
     * course whose hole list is null adds nothing.
     */
    public List<HoleInfo> getHoles() {

        int num = halfCourses == null? 0 : halfCourses.size();
        List<HoleInfo> holes = new ArrayList<HoleInfo>();
        for(int i = 0 ; i < num; i++){
            HalfCoursesInfo info =  halfCourses.get(i);
            ArrayList<HoleInfo> _holes = info.getHoles();
            if(_holes != null){
                holes.addAll(_holes);
            }

        }

        return holes;
    }

    public String getScore_no() {
        return score_no;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }


    public void setHalfCourses(List<HalfCoursesInfo> halfCourses)
    {
        this.halfCourses = halfCourses;
    }

    public void setScore_no(String score_no) {
        this.score_no = score_no;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeLong(create_time);

        dest.writeList(halfCourses);
        dest.writeString(score_no);
    }

    public static final Parcelable.Creator<ScoreBeginResp> CREATOR = new Parcelable.Creator<ScoreBeginResp>()
    {

        @Override
        public ScoreBeginResp createFromParcel(Parcel source)
        {
            return new ScoreBeginResp(source);
        }

        @Override
        public ScoreBeginResp[] newArray(int size)
        {
            return new ScoreBeginResp[size];
        }
    };

}
