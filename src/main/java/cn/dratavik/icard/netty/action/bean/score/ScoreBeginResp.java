/*
 * Holds the reply to a BEGIN request: the record's creation time, its score number, and the half
 * courses with their holes, serialised through Parcel after the base response. Two helpers flatten
 * the half courses, one into their names and one into a single list of every hole.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScoreBeginResp extends BaseScoreResp {

    public static final Parcelable.Creator<ScoreBeginResp> CREATOR = new Parcelable.Creator<ScoreBeginResp>() {
        @Override
        public final ScoreBeginResp createFromParcel(Parcel in) {
            return new ScoreBeginResp(in);
        }

        @Override
        public final ScoreBeginResp[] newArray(int size) {
            return new ScoreBeginResp[size];
        }
    };
    
    /**
     * 开单时间
     */
    private long create_time;
        
    /**
     * 本场正反场洞信息
     */
    private List<HalfCoursesInfo> halfCourses;
    
    /**
     * 当前成绩单编号
     */
    private String score_no;

	public long getCreate_time()
	{
		return create_time;
	}

	/**
	 * 获取半场名称列表
	 * @return
	 */
	public List<String> getHalfCourseNames()
	{
		// A null halfCourses list gives an empty result, and null entries are skipped, so entries
		// [A, null, B] give back the names of A and B.
		int size = halfCourses == null ? 0 : halfCourses.size();
		List<String> holeNames = new ArrayList<String>();
		for (int i = 0; i < size; i++)
		{
			HalfCoursesInfo halfCourseInfo = halfCourses.get(i);
			if (halfCourseInfo != null)
			{
				holeNames.add(halfCourseInfo.getName());
			}
		}
		return holeNames;
	}
	
	public List<HalfCoursesInfo> getHalfCourses()
	{
		return halfCourses;
	}
	
	/**
	 * 本场所有半场的洞信息
	 * @return
	 */
	public List<HoleInfo> getHoles(){
		// Holes are appended half course by half course, keeping their order, so half courses of 9
		// and 9 holes give 18; a half course whose hole list is null adds nothing.
		int size = halfCourses == null ? 0 : halfCourses.size();
		List<HoleInfo> holes = new ArrayList<HoleInfo>();
		for (int i = 0; i < size; i++)
		{
			HalfCoursesInfo info = halfCourses.get(i);
			ArrayList<HoleInfo> h = info.getHoles();
			if (h != null)
			{
				holes.addAll(h);
			}
		}
		return holes;
	}
	
	/**
	 * 获取SCORE_NO的值
	 */
	public String getScore_no()
	{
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

	/**
	 * 设置SCORE_NO的值
	 */
	public void setScore_no(String score_no)
	{
		this.score_no = score_no;
	}
	
	public ScoreBeginResp() {
		
	}
	
	ScoreBeginResp(Parcel in){
		super(in);
		create_time = in.readLong();
		// The list is created first because readList appends into it; fields are read in
		// writeToParcel's order.
		halfCourses = new ArrayList<HalfCoursesInfo>();
		in.readList(halfCourses, HalfCoursesInfo.class.getClassLoader());
		score_no = in.readString();
	}
	
	
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeLong(create_time);
		dest.writeList(halfCourses);
		dest.writeString(score_no);
	}
    		
}
