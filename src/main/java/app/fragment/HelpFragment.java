/*
 * Shows a help message that contains the coordinator's email, with a link that starts an email to
 * that address. onCreateView first binds the text from the cached user, then requests the current
 * user. HelpCallback saves that user and calls bindHelpText again, so the text updates when the
 * answer arrives. Each bind rebuilds the text and the link and keeps the address in
 * coordinatorEmail for the click handler.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.util.AppHelper;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import app.media.ApiClient;

import com.elravo.user.R;
import com.elravo.user.model.Coordinator;
import com.elravo.user.model.User;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment {

    public Context context;

    public AppCompatTextView messageView;

    public String coordinatorEmail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        messageView = view.findViewById(R.id.tvHelpMessage);
        // Binding before the request returns means the screen shows the cached address at once
        // instead of waiting.
        bindHelpText();
        ApiClient.getService().getCurrentUser(AppHelper.getToken()).enqueue(new HelpCallback(this, context, false));
        return view;
    }

    public final void bindHelpText() {
        //getUser
        User user = AppHelper.getCurrentUser();
        Coordinator coordinator = user.getCoordinator();
        // Without a coordinator the address is the empty string, so the format call never receives
        // null.
        coordinatorEmail = "";
        if (coordinator != null) {
            coordinatorEmail = coordinator.getEmail();
        }
        messageView.setText(String.format(getString(R.string.text_help_message), coordinatorEmail));
        List<Link> clickableLinks = new ArrayList<>();
        // LinkBuilder styles the part of the message that matches this string's text and makes it
        // clickable.
        Link item = new Link(getString(R.string.text_help_message_click_here));
        item.setUnderlined(false);
        item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-SemiBold.ttf"));
        item.setTextColor(ContextCompat.getColor(messageView.getContext(), R.color.darkBlue));
        item.setTextColorOfHighlightedLink(ContextCompat.getColor(messageView.getContext(), R.color.darkBlue));
        // The handler reads coordinatorEmail when tapped, so it uses the address from the latest
        // bind.
        item.setOnClickListener(clickedText -> {
            Context context = messageView.getContext();
            String email = coordinatorEmail;
            String subject = getString(R.string.text_nav_help);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_CC, "");
            intent.setType("text/html");
            // The send intent is limited to the single package named here, so the chooser lists
            // only that package's targets.
            intent.setPackage("com.google.android.gm");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_send_email)));
        });
        clickableLinks.add(item);
        LinkBuilder builder = LinkBuilder.on(messageView);
        builder.addLinks(clickableLinks);
        builder.build();
    }

}
