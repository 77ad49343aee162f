// Stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TDGAAccount: one account
// per id, kept in ACCOUNTS with what was set on it; each call prints one line.
package com.tendcloud.tenddata;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS, REGISTERED
    }

    public static final Map<String, TDGAAccount> ACCOUNTS = Collections.synchronizedMap(new LinkedHashMap<String, TDGAAccount>());

    public final String accountId;
    public String accountName;
    public AccountType accountType;
    public int level;
    public String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /** Returns the account kept for this id, made on first use. */
    public static TDGAAccount setAccount(String accountId) {
        System.out.println("[TalkingData] setAccount " + accountId);
        synchronized (ACCOUNTS) {
            TDGAAccount account = ACCOUNTS.get(accountId);
            if (account == null) {
                account = new TDGAAccount(accountId);
                ACCOUNTS.put(accountId, account);
            }
            return account;
        }
    }

    public void setAccountName(String name) {
        accountName = name;
        System.out.println("[TalkingData] setAccountName " + accountId + " " + name);
    }

    public void setAccountType(AccountType type) {
        accountType = type;
        System.out.println("[TalkingData] setAccountType " + accountId + " " + type);
    }

    public void setLevel(int level) {
        this.level = level;
        System.out.println("[TalkingData] setLevel " + accountId + " " + level);
    }

    public void setGameServer(String server) {
        gameServer = server;
        System.out.println("[TalkingData] setGameServer " + accountId + " " + server);
    }
}
