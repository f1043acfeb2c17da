/*
 * Feeds each validator's check edge inputs (empty, null, wrong types and bounds), then checks how
 * ValidatorObserver and WizardPageObserver turn per-control results into one overall outcome.
 */
package com.syrolor.ui.validator;

import static org.junit.Assert.*;

import com.syrolor.ui.TestSupport;
import com.syrolor.ui.validator.impl.EmptyValidator;
import com.syrolor.ui.validator.impl.LengthValidator;
import com.syrolor.ui.validator.impl.MobileValidator;
import com.syrolor.ui.validator.impl.RegExFindValidator;
import com.syrolor.ui.validator.impl.RegExValidator;
import com.syrolor.ui.validator.impl.WizardPageObserver;
import com.syrolor.ui.validator.impl.ZeroValidator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ValidatorsTest extends TestSupport {

	@Test
	public void emptyAndLengthRules() {
		EmptyValidator empty = new EmptyValidator("必填");
		// Empty text, null and a non-string fail, but a single space passes.
		assertFalse(empty.check(""));
		assertFalse(empty.check(null));
		assertFalse(empty.check(5));
		assertTrue(empty.check(" "));
		LengthValidator length = new LengthValidator("2到5个字", 2, 5);
		// Lengths 2 and 5 both pass, so both bounds are inclusive; null fails.
		assertTrue(length.check("ab"));
		assertTrue(length.check("房源描述五"));
		assertFalse(length.check("a"));
		assertFalse(length.check("abcdef"));
		assertFalse(length.check(null));
	}

	@Test
	public void mobileMainPrintsItsFiveResults() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture main's printing and is restored in finally
		// even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MobileValidator.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Runs of whitespace are collapsed, so the five printed results compare as one line. An
		// empty number passes.
		assertEquals("true true false false false", printed.toString().trim().replaceAll("\\s+", " "));
		assertTrue(new MobileValidator().check(""));
	}

	@Test
	public void regExOrAndAllowEmptyRules() {
		// The default relation is OR: a string that wholly matches either pattern passes, 12ab
		// matches neither whole, and empty passes while empty is allowed.
		RegExValidator validator = new RegExValidator("格式错误", "\\d+", "[a-z]+");
		assertTrue(validator.check("123"));
		assertTrue(validator.check("abc"));
		assertFalse(validator.check("12ab"));
		assertTrue(validator.check(""));
		// Under AND, 123 fails [a-z]+. With \w+ and \d+, 123 matches both but 12a fails \d+.
		validator.setRelation(RegExValidator.RELATON_AND);
		assertFalse(validator.check("123"));
		RegExValidator both = new RegExValidator("格式错误", "\\w+", "\\d+");
		both.setRelation(RegExValidator.RELATON_AND);
		assertTrue(both.check("123"));
		assertFalse(both.check("12a"));
		validator.setAllowEmpty(false);
		assertFalse(validator.check(""));
		// An unrecognised relation value such as 7 makes 123 fail.
		validator.setRelation(7);
		assertFalse(validator.check("123"));
	}

	@Test
	public void regExFindRules() {
		// With false, finding the pattern fails, so a space fails and empty passes. The
		// two-argument form needs a match, and null fails.
		RegExFindValidator noSpace = new RegExFindValidator("不能有空格", "\\s", false);
		assertFalse(noSpace.check("a b"));
		assertTrue(noSpace.check("ab"));
		assertTrue(noSpace.check(""));
		RegExFindValidator digit = new RegExFindValidator("需含数字", "\\d");
		assertTrue(digit.check("房源1号"));
		assertFalse(digit.check("房源"));
		assertFalse(digit.check(null));
	}

	@Test
	public void zeroRule() {
		ZeroValidator positive = new ZeroValidator("必须大于0");
		// Positive double, int and float values pass. Zero, a negative, a positive long and a
		// string fail.
		assertTrue(positive.check(0.5));
		assertTrue(positive.check(3));
		assertTrue(positive.check(1.5f));
		assertFalse(positive.check(0));
		assertFalse(positive.check(-1.0));
		assertFalse(positive.check(5L));
		assertFalse(positive.check("5"));
	}

	@Test
	public void overallSuccessOnlyWhenEveryControlPassedAndTheWizardPageFollows() {
		final List<String> results = new ArrayList<String>();
		ValidatorObserver observer = new ValidatorObserver() {
			public void onFailure() {
				results.add("failure");
			}

			public void onSuccess() {
				results.add("success");
			}
		};
		Text name = new Text(shell, SWT.BORDER);
		Text price = new Text(shell, SWT.BORDER);
		observer.addControl(name, new EmptyValidator("必填"));
		observer.addControl(price, new ZeroValidator("必须大于0"));
		// Overall success needs every registered control's latest result to pass. Name alone gives
		// failure, then price too gives success, then name failing gives failure.
		observer.onSuccess(name);
		observer.onSuccess(price);
		observer.onFailure(name);
		assertEquals("[failure, success, failure]", results.toString());

		WizardPage page = new WizardPage("房源") {
			public void createControl(Composite parent) {
			}
		};
		WizardPageObserver wizard = new WizardPageObserver(page);
		wizard.addControl(name, new EmptyValidator("必填"));
		// WizardPageObserver turns the overall outcome into the page's complete flag.
		wizard.onFailure(name);
		assertFalse(page.isPageComplete());
		wizard.onSuccess(name);
		assertTrue(page.isPageComplete());
	}
}
