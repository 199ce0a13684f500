/*
 * Builds the pro-score share card as a bitmap without showing it on screen. renderShareCard
 * inflates the card layout, fills the course name, date and current user's nickname, the round
 * totals from ScoreStatistics, the tee icon, the user's avatar and a QR code, then hands the full
 * score list to the OUT and IN HalfCourseView children. It measures the card at screen width, lays
 * it out and draws it onto a white RGB_565 bitmap, which it returns. The view fields are
 * reassigned on each call and hold the views of the last card rendered.
 */
package cn.dratavik.icard.module.score.component.sharecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppContext;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.qrcode.QrCodeEncoder;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.util.DateFormatter;

import com.google.zxing.WriterException;

import java.util.Date;

public final class ShareCardRenderer {
    private TextView totalScoreView;

    private TextView pushScoreView;

    private TextView fairwayView;

    private TextView onView;

    private TextView sandballScoreView;

    private TextView penaltyScoreView;

    private ImageView qrCodeView;

    public final Bitmap renderShareCard(Context context, ViewCourseScoreProRespVO viewCourseScoreRespVO) {
        // The application context is cast to ICardApplication, so the app must run with that
        // application class for this call to work.
        UserVO currentUser = ((ICardApplication) context.getApplicationContext()).getCurrentUser();

        int screenWidth = AndroidUtils.getScreenWidth(context);
        int screenHeight = AndroidUtils.getScreenHeight(context);

        View shareCardView = LayoutInflater.from(context)
                .inflate(R.layout.layout_share_pro_score_card, null);

        TextView courseNameView = shareCardView.findViewById(R.id.tv_course_name);

        TextView timeView = shareCardView.findViewById(R.id.tv_time);

        TextView nicknameView = shareCardView.findViewById(R.id.tv_nickname);

        ImageView teeView = shareCardView.findViewById(R.id.iv_tee);

        ImageView avatarView = shareCardView.findViewById(R.id.iv_avatar);

        totalScoreView = shareCardView.findViewById(R.id.tv_total_score);

        pushScoreView = shareCardView.findViewById(R.id.tv_push_score);

        fairwayView = shareCardView.findViewById(R.id.tv_fairway);

        onView = shareCardView.findViewById(R.id.tv_on);

        sandballScoreView = shareCardView.findViewById(R.id.tv_sandball_score);

        penaltyScoreView = shareCardView.findViewById(R.id.tv_penalty_score);

        qrCodeView = shareCardView.findViewById(R.id.iv_qr_code);

        courseNameView.setText(viewCourseScoreRespVO.getCourse_name());

        timeView.setText(DateFormatter.formatDate(new Date(viewCourseScoreRespVO.getCreateTime())));

        nicknameView.setText(currentUser.getNickname());

        ScoreStatistics scoreCalculate =
                new ScoreStatistics(viewCourseScoreRespVO.getScoreResults(), true);

        ScoreStatistics.Summary summary =
                scoreCalculate.totalSummary;

        totalScoreView.setText(summary.score + "");
        pushScoreView.setText(summary.pushScore + "");
        fairwayView.setText(summary.fairwayPercent + "%");
        onView.setText(summary.onPercent + "%");
        sandballScoreView.setText(summary.sandball + "");
        penaltyScoreView.setText(summary.penalty + "");

        Drawable teeDrawable = null;

        // Tee types 1 to 5 map to tee icons; any other value leaves the drawable null, and
        // setImageDrawable(null) shows no tee.
        switch (viewCourseScoreRespVO.getTee_type()) {
            case 1:
                teeDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_black);
                break;
            case 2:
                teeDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_gold);
                break;
            case 3:
                teeDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_blue);
                break;
            case 4:
                teeDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_white);
                break;
            case 5:
                teeDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_red);
                break;
        }

        teeView.setImageDrawable(teeDrawable);

        // 1、获取头像缩略图
        Bitmap icon = ImageLoader.loadBitmap(currentUser.getSmall_icon());

        // 2、生成二维码
        try {
            // The %1$s placeholder in the share URL is replaced with the user id, and the code is
            // drawn at 120 dp converted to pixels on both sides.
            String qrSrc = String.format(ShareUrls.buildShareUrl("download.html?user_id=%1$s"),
                    currentUser.getUser_id());

            Bitmap bitmap = QrCodeEncoder.createQrBitmap(qrSrc,
                    AppContext.getInstance(context).dpToPx(120.0f),
                    AppContext.getInstance(context).dpToPx(120.0f));

            qrCodeView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the stack trace is printed and the QR view gets no image,
            // while the rest of the card still renders.
            e.printStackTrace();
        }

        avatarView.setImageBitmap(icon);

        // Exact screen width with unspecified height lets the card grow to its content height; the
        // score lists thereby get a measured width before setData creates their rows, which the
        // holders split into nine columns.
        shareCardView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED));

        HalfCourseView outHalfCourseView =
                shareCardView.findViewById(R.id.out_half_course_view);

        HalfCourseView inHalfCourseView =
                shareCardView.findViewById(R.id.in_half_course_view);

        // 填充成绩数据内容
        outHalfCourseView.setData(viewCourseScoreRespVO.getScoreResults(),
                viewCourseScoreRespVO.getBefore_half_name(), 2);

        inHalfCourseView.setData(viewCourseScoreRespVO.getScoreResults(),
                viewCourseScoreRespVO.getAfter_half_name(), 1);

        int width = shareCardView.getMeasuredWidth();

        int height = shareCardView.getMeasuredHeight();

        // 离屏截图，并返回绘图后的bitmap
        Bitmap newBm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(newBm);
        c.drawColor(Color.WHITE);
        shareCardView.layout(0, 0, width, height);
        shareCardView.draw(c);
        return newBm;
    }
}
