/*
 * Holds one paper score card row: the logged-in player id, the course score id, the path of the
 * original file, an upload key and the uploaded flag, all stored by PaperScoreCardEntityDao.
 */
package cn.dratavik.icard.database.greendao.entity;

public class PaperScoreCardEntity
{

    public int courseScoreId;
    public Long id;
    public int loginPlayerId;
    public String originFilePath;
    public String uploadKey;
    public boolean uploaded;

    public PaperScoreCardEntity()
    {
    }

    public PaperScoreCardEntity(Long id, int loginPlayerId, int courseScoreId, String originFilePath, String uploadKey, boolean uploaded)
    {
        this.id = id;
        this.loginPlayerId = loginPlayerId;
        this.courseScoreId = courseScoreId;
        this.originFilePath = originFilePath;
        this.uploadKey = uploadKey;
        this.uploaded = uploaded;
    }

    @Override
    public String toString()
    {
        // Wraps originFilePath and uploadKey in single quotes, so a null string prints as 'null'
        // inside the quotes; a null id prints as null.
        return (new StringBuilder()).append("PaperScoreCardEntity{id=").append(id).append(", loginPlayerId=").append(loginPlayerId).append(", courseScoreId=").append(courseScoreId).append(", originFilePath='").append(originFilePath).append('\'').append(", uploadKey='").append(uploadKey).append('\'').append(", uploaded=").append(uploaded).append('}').toString();
    }
}
