// Stand-in for the JieCao video player: plays nothing; keeps the video's url and title.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {

	public String url;
	public String title;

	public JCVideoPlayer(Context context) {
		super(context);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public static void releaseAllVideos() {
	}
}
