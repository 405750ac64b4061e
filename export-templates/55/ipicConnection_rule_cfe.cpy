      * Event data of a IPIC connection rule
       01 IPICCONNECTION-RULE-EVENT.
          05 RULE-NAME PIC X(64).
          05 RULE-TYPE PIC X(32).
          05 IPCONN-NAME PIC X(8).
          05 FROM-CONNECT-STATUS PIC X(12).
          05 TO-CONNECT-STATUS PIC X(12).
          05 TRANSACTION-ID PIC X(4).
          05 USER-ID PIC X(8).
          05 MPFE-RULE-SPECIFIC-DATA.
             {STATICDATA}
