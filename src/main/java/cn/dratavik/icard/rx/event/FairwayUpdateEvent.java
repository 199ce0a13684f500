package cn.dratavik.icard.rx.event;

import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;

import java.util.List;

/**
 * Fairway images of course courseId were downloaded; fairways is the course's stored list.
 */
public class FairwayUpdateEvent {
    public int courseId;
    public List<CourseFairwayEntity> fairways;

    public FairwayUpdateEvent(int courseId, List<CourseFairwayEntity> fairways) {
        this.courseId = courseId;
        this.fairways = fairways;
    }
}
