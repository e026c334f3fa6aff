package registry;

import java.util.ArrayList;
import java.util.List;

import model.Bank;

/** Banks offered by the Eko add-recipient screen. */
public class BankRegistry {
    public static List<Bank> banks = new ArrayList<>();
}
