/*
 * Binds a Text to a WritableValue through a DataBindingContext, using strategies from
 * ESRUILib.observeStrategy, and reads the validation status after typing. bind runs inside the
 * display realm because the observables need one. Each call makes a new model and binding, so
 * model[0] holds the latest model. required records in decorations every decoration the validator
 * receives.
 */
package com.syrolor.ui.validator;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;
import com.syrolor.ui.utils.ESRUILib;
import com.syrolor.ui.validator.impl.EmptyValidator;
import com.syrolor.ui.validator.impl.LengthValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * ESRUILib.observeStrategy 在真实的数据绑定中：验证、显示或隐藏装饰、通知观察者
 */
public class BindingTest extends TestSupport {

	private final List<String> results = new ArrayList<String>();
	private final List<ControlDecoration> decorations = new ArrayList<ControlDecoration>();
	/**
	 * A one-element array, so the lambda in bind can replace the model and tests can read it
	 * afterwards.
	 */
	private final WritableValue<String>[] model = new WritableValue[1];

	private String bind(Text text, UpdateValueStrategy<?, ?> strategy, String typed) {
		final String[] message = new String[1];
		shell.open();
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			model[0] = new WritableValue<String>("初始", String.class);
			// The given strategy governs text-to-model; null leaves model-to-text on the default
			// strategy.
			Binding binding = new DataBindingContext().bindValue(WidgetProperties.text(SWT.Modify).observe(text),
					model[0], (UpdateValueStrategy) strategy, null);
			// setText fires Modify, which validates and, only when that passes, copies the text
			// into the model.
			text.setText(typed);
			IStatus status = binding.getValidationStatus().getValue();
			// null means the status was OK; otherwise the failing validator's message is returned.
			message[0] = status.isOK() ? null : status.getMessage();
		});
		return message[0];
	}

	private EmptyValidator required() {
		return new EmptyValidator("名称不能为空") {
			public void setDecoration(ControlDecoration decoration) {
				super.setDecoration(decoration);
				decorations.add(decoration);
			}
		};
	}

	@Test
	public void observerBindingShowsTheFirstFailingMessageAndTellsTheObserver() {
		Text text = new Text(shell, SWT.BORDER);
		ValidatorObserver observer = new ValidatorObserver() {
			public void onFailure() {
				results.add("failure");
			}

			public void onSuccess() {
				results.add("success");
			}
		};
		observer.addControl(text, required(), new LengthValidator("名称为1到4个字", 1, 4));
		UpdateValueStrategy<?, ?> strategy = ESRUILib.observeStrategy(text, observer);

		// Empty text fails the required rule first and shows on its decoration. Five characters
		// pass that rule but fail the 1-to-4 length, so the model keeps its initial value.
		assertEquals("名称不能为空", bind(text, strategy, ""));
		assertTrue(decorations.get(0).isVisible());
		assertEquals("名称不能为空", decorations.get(0).getDescriptionText());
		assertEquals("名称为1到4个字", bind(text, strategy, "一二三四五"));
		assertEquals("初始", model[0].getValue());
		assertEquals("failure", results.get(results.size() - 1));

		// Two characters pass both rules, so the decoration hides, the model updates and the
		// observer is told success.
		assertNull(bind(text, strategy, "房源"));
		assertFalse(decorations.get(0).isVisible());
		assertEquals("房源", model[0].getValue());
		assertEquals("success", results.get(results.size() - 1));
	}

	@Test
	public void validatorBindingValidatesAndWithoutAControlNothingIsChecked() {
		Text text = new Text(shell, SWT.BORDER);
		assertEquals("名称不能为空", bind(text, ESRUILib.observeStrategy(text, required()), ""));
		assertTrue(decorations.get(0).isVisible());

		// With a null control nothing is checked and the empty text reaches the model. The second
		// validator is never given a decoration, so only one is recorded.
		assertNull(bind(text, ESRUILib.observeStrategy(null, required()), ""));
		assertEquals("", model[0].getValue());
		assertEquals(1, decorations.size());
	}
}
