/*
 * Lists the saved accounts, lets the user select one by tapping it, and adds a Microsoft account.
 * The list is a copy taken from Accounts on each onResume and after a successful sign-in. Each row
 * looks up the selected account when it is bound and marks it. Sign-in runs
 * Accounts.loginMicrosoft on its own thread while a dialog shows MicrosoftDetails, and closing the
 * dialog interrupts that thread.
 */
package com.renlalin.fcl.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.UiAccountBinding;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.util.ArrayList;
import java.util.List;

/** 账户页：已保存的账户（点按选中）与添加微软账户。 */
public class AccountUI extends FCLCommonUI {

    /**
     * The adapter reads only this snapshot, and refresh fills it.
     */
    private final List<Account> accounts = new ArrayList<>();
    private final AccountAdapter adapter = new AccountAdapter();
    private UiAccountBinding binding;

    public AccountUI(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = UiAccountBinding.bind(getContentView());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.microsoft.setOnClickListener(v -> addMicrosoftAccount());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        accounts.clear();
        accounts.addAll(Accounts.getAccounts());
        // Every row is redrawn, because the selection mark may have moved as well as the list
        // changing.
        adapter.notifyDataSetChanged();
    }

    /** Shows MicrosoftDetails in a dialog and signs in off the main thread. */
    private void addMicrosoftAccount() {
        MicrosoftDetails details = new MicrosoftDetails(getContext());
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.account_create_microsoft)
                .setView(details.getView())
                .setNegativeButton(R.string.dialog_negative, null)
                .create();
        // loginMicrosoft blocks in Thread.sleep while polling, so it must stay off the main
        // thread.
        Thread signIn = new Thread(() -> {
            try {
                Accounts.loginMicrosoft(details.getProgressCallback());
                // The dialog and the list are views, so they are touched only on the main thread.
                Schedulers.androidUIThread().execute(() -> {
                    dialog.dismiss();
                    refresh();
                });
            } catch (InterruptedException e) {
                // The dialog was closed: the sign-in stops polling.
            } catch (Exception e) {
                // The dialog stays open and shows the reason, so the user can read it before
                // closing.
                Schedulers.androidUIThread().execute(() -> details.showProgress("登录失败：" + e.getMessage()));
            }
        }, "microsoft-sign-in");
        // Any close, whether the cancel button or the dismiss after success, releases details and
        // interrupts signIn; the interrupt wakes a pending Thread.sleep with the
        // InterruptedException caught above.
        dialog.setOnDismissListener(d -> {
            details.release();
            signIn.interrupt();
        });
        dialog.show();
        details.showProgress("正在获取登录代码…");
        // Started only after the first message is shown, so that message cannot overwrite the
        // stages the sign-in reports.
        signIn.start();
    }

    private class AccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 14 dp converted to pixels; at a density of 2.0 this gives 28 px.
            int pad = Math.round(14 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Account account = accounts.get(position);
            Account selected = Accounts.getSelectedAccount();
            // Matched by uuid, because getAccounts deserializes new Account objects on each call
            // and references would never match.
            boolean isSelected = selected != null && selected.getUuid().equals(account.getUuid());
            TextView row = (TextView) holder.itemView;
            row.setText((isSelected ? "✓ " : "") + account.getUsername() + "  ·  微软账户");
            row.setTextColor(isSelected ? 0xFF5E6AD2 : 0xFF1A1A1A);
            row.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            // setSelectedAccount also fires SELECTED_ACCOUNT_CHANGED; redrawing every row moves
            // the check mark off the old account.
            row.setOnClickListener(v -> {
                Accounts.setSelectedAccount(account);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }
}
