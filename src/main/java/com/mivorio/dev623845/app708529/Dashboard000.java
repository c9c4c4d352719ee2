/*
 * Builds a list of full class names from activity_000_classes, skipping the dashboard's own entry
 * at dashboardIndex, and shows them through TileAdapter in the inherited recyclerView. Each bound
 * tile asks the PackageManager for the screen's manifest label. A tap reaches onItemClick with the
 * holder's current position, which becomes an explicit intent launched through ActivityLauncher.
 * The list is filled once in onCreate and only read afterwards, so adapter positions and
 * tileClassNames indices always match.
 */
package com.mivorio.dev623845.app708529;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one tile for each of the app's other screens listed in activity_000_classes.
 * A tile shows the screen's label from the manifest and opens that screen.
 */
public class Dashboard000 extends DashboardActivity implements ItemClickListener {

  /**
   * Holds no state, so one instance serves every dashboard; checkLicense hands it policy "none",
   * which it accepts.
   */
  private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker();

  private final List<String> tileClassNames = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] classNames = getActivityClassNames();
    for (int i = 0; i < classNames.length; i++) {
      if (i != dashboardIndex) {
        // The array holds simple class names, so the package is prefixed: with entries "A" and "B"
        // and dashboardIndex 0, the list holds only package + ".B".
        tileClassNames.add(getPackageName() + "." + classNames[i]);
      }
    }
    recyclerView.setAdapter(new TileAdapter());
  }

  @Override
  public final void onItemClick(int position) {
    // getAdapterPosition gives -1 (NO_POSITION) for a holder being removed or not yet laid out;
    // such clicks are dropped here.
    if (position < 0 || position >= tileClassNames.size()) {
      return;
    }
    Intent intent = new Intent();
    intent.setClassName(this, tileClassNames.get(position));
    ActivityLauncher.launch(this, intent);
  }

  private CharSequence tileLabel(String className) {
    PackageManager packageManager = getPackageManager();
    try {
      return packageManager.getActivityInfo(new ComponentName(this, className), 0).loadLabel(packageManager);
    }
    catch (PackageManager.NameNotFoundException e) {
      // Used when the component is not in the manifest: the text after the last dot, so
      // "p.q.Gallery" shows "Gallery", and a name with no dot shows whole.
      return className.substring(className.lastIndexOf('.') + 1);
    }
  }

  private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
      // ViewHolder is abstract, so an empty anonymous subclass is enough.
      final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at click time, not captured when the holder is created, so a
          // recycled holder opens the screen it currently shows.
          onItemClick(holder.getAdapterPosition());
        }
      });
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(tileLabel(tileClassNames.get(position)));
    }

    @Override
    public int getItemCount() {
      return tileClassNames.size();
    }
  }

  @Override
  protected final boolean isMainActivity() {
    return true;
  }

  @Override
  public final String[] getActivityClassNames() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getScreenName() {
    return "Dashboard";
  }

  @Override
  protected final String getScreenTitle() {
    return getString(R.string.app_name);
  }

  @Override
  protected final boolean checkLicense() {
    return licenseChecker.check(this, "none");
  }

  @Override
  protected final boolean shouldHideActionBar() {
    return false;
  }

  @Override
  protected final boolean shouldShowContentAd() {
    return true;
  }
}
