package solutions.jana.inventory;

import android.content.SyncResult;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.fragments.PurchaseOrderFragment;
import solutions.jana.inventory.fragments.ReceivingInvoicesFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;

import static org.junit.Assert.*;

public class ReceivingJobsTest extends AppTestBase {

    /** logIn → first sync → licence set by the test → Dashboard → Receiving tile. */
    private FragmentLoaderActivity receiving() {
        MainActivity main = logIn();
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                "solutions.jana.inventory.sync", null, new SyncResult());
        idle();
        setUserData("LicensedForReceiving", "true");
        MainActivity dashboard = next(main, MainActivity.class);
        click(dashboard, R.id.invoices);
        FragmentLoaderActivity receiving = next(dashboard, FragmentLoaderActivity.class);
        assertTrue(fragment(receiving) instanceof ReceivingInvoicesFragment);
        return receiving;
    }

    private static RecyclerView list(FragmentLoaderActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    @Test
    public void vendorsWithPendingPOs() {
        FragmentLoaderActivity receiving = receiving();
        click(receiving, R.id.vendors);
        FragmentLoaderActivity vendors = next(receiving, FragmentLoaderActivity.class);
        assertTrue(fragment(vendors) instanceof PurchaseOrderFragment);
        System.out.println("POs " + new PurchaseOrderDataReader(app).getArrayListByPropertyCode("P01").size());
        RecyclerView list = list(vendors);
        System.out.println("rows " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
    }
}
