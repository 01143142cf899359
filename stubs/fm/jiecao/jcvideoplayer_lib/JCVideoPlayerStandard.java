// Stand-in for the JieCao standard video player: the stand-in player with its thumbnail image.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

	public ImageView ivThumb;

	public JCVideoPlayerStandard(Context context) {
		super(context);
		init(context);
	}

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ivThumb = new ImageView(context);
		addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
