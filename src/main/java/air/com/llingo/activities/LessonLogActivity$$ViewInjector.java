/*
 * Binds the five statistic text views of LessonLogActivity to the views in its layout, and unbinds
 * them again. inject looks up each id through the finder, which fails with the quoted field
 * description when a view is missing, then casts it and stores it on the target. reset sets the
 * same five fields back to null.
 */
package air.com.llingo.activities;

import air.com.llingo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LessonLogActivity$$ViewInjector<T extends LessonLogActivity> implements ButterKnife.Injector<T> {
    /**
     * Runs when ButterKnife.inject(this) is called in LessonLogActivity.onCreate. It must finish
     * before the server callback in getLogs writes to these fields.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_duration, "field 'tv_duration'");
        target.tv_duration = finder.castView(view, R.id.tv_duration, "field 'tv_duration'");
        view = finder.findRequiredView(source, R.id.tv_training_count, "field 'tv_training_count'");
        target.tv_training_count = finder.castView(view, R.id.tv_training_count, "field 'tv_training_count'");
        view = finder.findRequiredView(source, R.id.tv_guided_count, "field 'tv_guided_count'");
        target.tv_guided_count = finder.castView(view, R.id.tv_guided_count, "field 'tv_guided_count'");
        view = finder.findRequiredView(source, R.id.tv_picture_count, "field 'tv_picture_count'");
        target.tv_picture_count = finder.castView(view, R.id.tv_picture_count, "field 'tv_picture_count'");
        view = finder.findRequiredView(source, R.id.tv_translation_count, "field 'tv_translation_count'");
        target.tv_translation_count = finder.castView(view, R.id.tv_translation_count, "field 'tv_translation_count'");
    }

    /**
     * Nulls the same fields that inject sets, so the target stops holding references to views.
     */
    @Override public void reset(T target) {
        target.tv_duration = null;
        target.tv_training_count = null;
        target.tv_guided_count = null;
        target.tv_picture_count = null;
        target.tv_translation_count = null;
    }
}
