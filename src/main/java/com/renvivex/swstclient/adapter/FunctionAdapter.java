/*
 * Grid adapter for the function menu that fills square cells from a list of FunctionInfo. It shows
 * an animated indicator on the "av_list_entrance" cell while AVLogic reports playback. bindView
 * remembers that cell's ViewHolder as playingHolder. An event-bus subscription, opened by
 * registerObserver, turns AVLogic actions into showIndicator or hideIndicator calls.
 * canStartPlaying controls which holder is captured and hideIndicator sets it back to true, so the
 * two stay paired. The shared Config playing flag is set and cleared together with the indicator.
 */
package com.renvivex.swstclient.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.av.AvMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.Config;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.FunctionInfo;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.logic.AVLogic;
import com.renvivex.swstclient.module.base.adapter.ItemViewAdapter;
import com.renvivex.swstclient.module.base.component.ActionObserver;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.view.SquareLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 功能列表Adapter
 */
public class FunctionAdapter extends ItemViewAdapter implements ActionObserver {

    private static final String TAG = "FunctionAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * paused only suppresses the race_screen toast on a server exit; pause and resume toggle it.
     */
    private boolean paused;
    private List<FunctionInfo> functionList;
    // 是否可以开始播放
    private boolean canStartPlaying = true;
    //当前正在播放的视图
    private ViewHolder playingHolder;

    /**
     * One AnimationDrawable is shared by the whole adapter and attached to whichever holder is
     * playingHolder.
     */
    private AnimationDrawable indicatorAnimation;
    /**
     * The subscription is live between registerObserver and removeObserver, and a disposed one
     * lets registerObserver subscribe again.
     */
    private Disposable subscription;

    private static class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private ImageView indicatorView;
    }

    public FunctionAdapter(Context context, List<FunctionInfo> functionList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.functionList = functionList;
        // The cast throws ClassCastException unless bg_function_video_indicator resolves to an
        // AnimationDrawable.
        indicatorAnimation = (AnimationDrawable) AppCompatResources.getDrawable(context, R.drawable.bg_function_video_indicator);
    }

    private void handleCommand(Message message) {
        // Only PLAYING, EXITED and COMPLETED are acted on; any other command id passes through
        // without effect.
        switch (message.getCommandId()) {
            case AvMessage.PLAYING:
                // This writes the shared static AVLogic.state; the indicator itself is left to the
                // play response.
                AVLogic.state = 1;
                break;
            case AvMessage.EXITED:
            case AvMessage.COMPLETED:
                hideIndicator();
                break;
        }
    }

    private void showIndicator() {
        // With no captured holder there is no cell to draw on, so a success response that arrives
        // before the AV entry is bound is ignored.
        if (playingHolder == null) {
            return;
        }
        // Calling setVisible with restart set to true rewinds the animation to its first frame
        // before start.
        indicatorAnimation.setVisible(true, true);
        indicatorAnimation.start();
        playingHolder.indicatorView.setVisibility(View.VISIBLE);
        playingHolder.indicatorView.setImageDrawable(indicatorAnimation);
        Logger.info(TAG, "startPlaying");
        Config.getInstance().setPlaying(true);
    }

    @Override
    protected void bindView(View view, int position) {
        // The tag is the ViewHolder stored by createView, so only views made there can be bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        SquareLayout squareLayout = (SquareLayout) view;
        // The width-to-height ratio comes from a string resource parsed with Float.parseFloat,
        // which throws NumberFormatException if the text is not a number.
        squareLayout.setWidthHeightRatio(Float.parseFloat(context.getResources().getString(R.string.menu_function_item_ratio)));
        if (functionList.get(position) != null) {
            FunctionInfo functionInfo = functionList.get(position);
            holder.titleView.setText(functionInfo.getTitle());
            holder.iconView.setImageResource(functionInfo.getIconResId());
            view.setId(functionInfo.getIdResId());

            // Example: the first bind of the AV entry sets playingHolder and flips canStartPlaying
            // to false. Rebinding that cell after notifyDataSetChanged then keeps the same holder
            // until hideIndicator sets the flag back.
            if ("av_list_entrance".equals(functionInfo.getId()) && canStartPlaying) {
                playingHolder = holder;
                canStartPlaying = false;
            }
            squareLayout.setTouchable(true);

        } else {
            // A null entry renders as a blank cell that does not take touches.
            squareLayout.setTouchable(false);
            holder.titleView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_function, parent, false);
        holder.titleView = view.findViewById(R.id.item_function_textView);
        holder.iconView = view.findViewById(R.id.item_function_imageView);
        holder.indicatorView = view.findViewById(R.id.item_function_indicator);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getCount() {
        return functionList.size();
    }

    @Override
    public Object getItem(int position) {
        return functionList.get(position);
    }

    public void pause() {
        paused = true;
    }

    public void hideIndicator() {
        if (playingHolder == null) {
            return;
        }
        // Stops and rewinds the shared drawable, then detaches it from the holder so the indicator
        // slot is empty and gone.
        indicatorAnimation.setVisible(false, true);
        Logger.info(TAG, "resetDisplay");
        indicatorAnimation.stop();
        playingHolder.indicatorView.clearAnimation();
        playingHolder.indicatorView.setImageDrawable(null);
        playingHolder.indicatorView.setVisibility(View.GONE);
        // Resetting the flag lets the next bind of the AV entry capture a holder again.
        canStartPlaying = true;
        Config.getInstance().setPlaying(false);
    }

    public void resume() {
        paused = false;
    }

    /**
     * The new list replaces the old reference and must not be null, since getCount and getItem
     * read it directly.
     */
    public void setFunctions(List<FunctionInfo> functions) {
        this.functionList = functions;
        this.notifyDataSetChanged();
    }

    @Override
    public void registerObserver() {
        // A second call while the subscription is live returns here, so handlers are never
        // stacked.
        if (subscription != null && !subscription.isDisposed()) {
            return;
        }

        // Only these eight action names are delivered to the consumer below, and each case in the
        // switch matches one of them.
        final String[] actions = {"AVLogic.action_av_play_response",
                "AVLogic.action_receive_response",
                "AVLogic.action_av_transmission_response",
                "AVLogic.action_av_progress_change_response",
                "AVLogic.action_av_exit",
                "AVLogic.server_exit",
                "AVLogic.action_av_finish_exit",
                "AVLogic.action_av_failed"};
        subscription = RxEventBus.observe(ActionEvent.class, actions)
                .subscribe(new Consumer<ActionEvent>() {
                    @Override
                    public void accept(ActionEvent action) throws Exception {
                        switch (action.getAction()) {
                            case "AVLogic.action_av_play_response":
                                // 开始播放
                                if ("success".equals(action.getArg2())) {
                                    showIndicator();
                                } else {
                                    hideIndicator();
                                }
                                break;
                            case "AVLogic.action_receive_response":
                                handleCommand(action.getMessage());
                                break;
                            case "AVLogic.action_av_transmission_response":
                            case "AVLogic.action_av_progress_change_response":
                                if (!"success".equals(action.getArg2())) {
                                    hideIndicator();
                                }
                                break;
                            case "AVLogic.action_av_exit":
                            case "AVLogic.action_av_failed":
                                hideIndicator();
                                break;
                            case "AVLogic.server_exit":
                                hideIndicator();
                                // The toast appears only when arg1 equals 2 and the adapter is not
                                // paused; any other server exit just hides the indicator.
                                if (action.getArg1() == 2 && !paused) {
                                    ToastUtil.show(context, R.string.race_screen, null);
                                }
                                break;
                            case "AVLogic.action_av_finish_exit":
                                hideIndicator();
                                // After a finished exit, the adapter also posts
                                // ConnectServerLogic's reduce-window request. It then detaches and
                                // clears the static AVActivity.avLogic, so a later session starts
                                // from null.
                                RxEventBus.getInstance().postSubjectEvent(
                                        new ActionRequest<>("ConnectServerLogic.action_reduce_window_num"));
                                if (AVActivity.avLogic != null) {
                                    AVActivity.avLogic.removeObserver();
                                    AVActivity.avLogic = null;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void removeObserver() {
        // Disposing stops the delivery of all eight actions. The field keeps the disposed
        // instance, so a later registerObserver replaces it.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
