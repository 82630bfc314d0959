/*
 * Wraps one of two static TestSuiteActivity calls in a Runnable and passes them the captured
 * activity: kind 0 runs TestSuiteActivity.c, and any other kind runs TestSuiteActivity.d.
 */
package testsuite;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class TestSuiteAction
    implements Runnable
{

    public final int kind;
    public final TestSuiteActivity activity;

    public TestSuiteAction(TestSuiteActivity testsuiteactivity, int i)
    {
        kind = i;
        activity = testsuiteactivity;
    }

    public final void run()
    {
        int i;
        TestSuiteActivity testsuiteactivity;
        i = kind;
        testsuiteactivity = activity;
        switch (i)
        {
        default:
            TestSuiteActivity.d(testsuiteactivity);
            return;

        case 0:
            TestSuiteActivity.c(testsuiteactivity);
            break;
        }
    }
}
