/*
 * Shows one consultant's profile from the Consultant passed to newInstance: photo, capitalised
 * full name, email and rating. onCreateView reads the consultant from the arguments and, when it
 * is present, fills the views; without it the layout stays as inflated. The context saved in
 * onAttach supplies the placeholder colour.
 */
package app.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import androidx.core.content.ContextCompat;
import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.elravo.user.R;
import com.elravo.user.model.Consultant;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConsultantProfileFragment extends BaseFragment {

	/**
	 * Null when the arguments lack the key, in which case no view is filled.
	 */
	private Consultant consultant;
	private CircleImageView profileImage;
	private AppCompatRatingBar ratingBar;
	private TextView nameText, emailText;
	private Context context;

	public static ConsultantProfileFragment newInstance(Consultant consultant) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("arg_consultant_profile", consultant);
		ConsultantProfileFragment fragment = new ConsultantProfileFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for ContextCompat.getColor when the placeholder colour is built.
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View fragmentView = inflater.inflate(R.layout.fragment_consultant_profile,
				container, false);

		if (getArguments() != null && getArguments().containsKey("arg_consultant_profile")) {
			consultant = getArguments().getParcelable("arg_consultant_profile");
		}

		profileImage = fragmentView.findViewById(R.id.ivProfilePic);
		emailText = fragmentView.findViewById(R.id.tvEmail);
		nameText = fragmentView.findViewById(R.id.tvName);
		ratingBar = fragmentView.findViewById(R.id.ratingBar);

		if (consultant != null) {
			// Glide crops the photo to its centre and shows a light grey colour while it loads.
			final RequestOptions options = new RequestOptions()
					.centerCrop()
					.placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.lightGrey)));

			// An empty image URL uses the bundled user placeholder instead of a Glide request.
			if (!TextUtils.isEmpty(consultant.getProfileImage())) {
				RequestBuilder<Drawable> builder = Glide
						.with(this)
						.load(consultant.getProfileImage());
				builder.apply(options);
				builder.into(profileImage);
			} else {
				profileImage.setImageResource(R.drawable.ic_user_placeholder);
			}

			// First and last names are joined with one space before AppHelper capitalises the
			// result.
			final String name = String.format("%s %s", consultant.getFirstname(), consultant.getLastname());
			nameText.setText(AppHelper.capitalizeName(name));

			emailText.setText(consultant.getEmail());

			ratingBar.setRating(consultant.getRating());
		}

		return fragmentView;
	}

}
