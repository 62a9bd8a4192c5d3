/*
 * Shows the stored best score on the scores screen, reading the preferences file and key defined
 * in ResourcesAndMetrics, and shows 0 when no score has been saved.
 */
package jalmenex.abramov.game.wormslite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class ScoresActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);
		
		SharedPreferences settings = getSharedPreferences(ResourcesAndMetrics.PREFERENCES_NAME, 
	    														Context.MODE_PRIVATE);
	    int bestScore = settings.getInt(ResourcesAndMetrics.BEST_SCORE, 0);
	    TextView bestScoreText = findViewById(R.id.best_score);
	    bestScoreText.setText("" + bestScore);
	}
}
